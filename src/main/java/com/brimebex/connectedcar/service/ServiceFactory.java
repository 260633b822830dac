/*
 * Lazily creates and caches one instance of each app service interface on top of the
 * ServiceLocator base class. Each getter returns its cached field. While that field is null, the
 * getter first asks the inherited loadService for an implementation of the interface. The public
 * load methods do the same fetch without checking and overwrite the cache. The configuration,
 * favorite and zone services are fetched inline in their getters and have no separate load method.
 * getServiceProtocol overrides the base class method and returns this package's ServiceProtocol
 * singleton.
 */
package com.brimebex.connectedcar.service;

import com.brimebex.connectedcar.service.interfaces.ConfigurationService;
import com.brimebex.connectedcar.service.interfaces.DeviceService;
import com.brimebex.connectedcar.service.interfaces.DiagnosticService;
import com.brimebex.connectedcar.service.interfaces.DriverDocumentService;
import com.brimebex.connectedcar.service.interfaces.DriverService;
import com.brimebex.connectedcar.service.interfaces.EventService;
import com.brimebex.connectedcar.service.interfaces.FavoriteService;
import com.brimebex.connectedcar.service.interfaces.RideService;
import com.brimebex.connectedcar.service.interfaces.TripService;
import com.brimebex.connectedcar.service.interfaces.UserService;
import com.brimebex.connectedcar.service.interfaces.UtilService;
import com.brimebex.connectedcar.service.interfaces.VehicleDocumentService;
import com.brimebex.connectedcar.service.interfaces.VehicleService;
import com.brimebex.connectedcar.service.interfaces.ZoneService;

import d.f.a.service.ServiceLocator;
import d.g.a.Logger;

public class ServiceFactory extends ServiceLocator {

    /**
     * Each field caches one service, and null means not loaded yet, so a load that returns null is
     * simply retried on the next getter call.
     */
    private ConfigurationService configurationService;
    private DeviceService deviceService;
    private DiagnosticService diagnosticService;
    private DriverDocumentService driverDocumentService;
    private DriverService driverService;
    private EventService eventService;
    private FavoriteService favoriteService;
    private RideService rideService;
    private TripService tripService;
    private UserService userService;
    private UtilService utilService;
    private VehicleDocumentService vehicleDocumentService;
    private VehicleService vehicleService;
    private ZoneService zoneService;

    /**
     * Loads inline rather than through a load method, and writes a log line only on the first
     * call, the one that loads.
     */
    public ConfigurationService getConfigurationService() {
        if (configurationService == null) {
            configurationService = loadService(ConfigurationService.class);
            Logger.log(" load service configurationService In Service Factory");
        }

        return configurationService;
    }

    /**
     * Hands the fetch to loadDeviceService, then returns the field that method just set.
     */
    public DeviceService getDeviceService() {
        if (deviceService == null) {
            loadDeviceService();
        }
        return deviceService;
    }

    public DiagnosticService getDiagnosticService() {
        if (diagnosticService == null) {
            loadDiagnosticService();
        }
        return diagnosticService;
    }

    public DriverDocumentService getDriverDocumentService() {
        if (driverDocumentService == null) {
            loadDriverDocumentService();
        }
        return driverDocumentService;
    }

    public DriverService getDriverService() {
        if (driverService == null) {
            loadDriverService();
        }
        return driverService;
    }

    public EventService getEventService() {
        if (eventService == null) {
            loadEventService();
        }
        return eventService;
    }

    /**
     * Fetched inline with no public loader, so unlike most services it cannot be reloaded from
     * outside once cached.
     */
    public FavoriteService getFavoriteService()
    {
        if (favoriteService == null)
        {
            favoriteService = loadService(FavoriteService.class);
        }

        return favoriteService;
    }

    public RideService getRideService()
    {
        if (rideService == null)
        {
            loadRideService();
        }
        return rideService;
    }
    /**
     * Logs on every call and returns the singleton from this package's ServiceProtocol class. The
     * fully qualified return type tells the base library's type apart from that same-named class.
     */
    @Override
    public d.f.a.service.ServiceProtocol getServiceProtocol() {
        Logger.log("get getServiceProtocol " );
        return ServiceProtocol.getInstance();
    }

    public TripService getTripService() {
        if (tripService == null) {
            loadTripService();
        }
        return tripService;
    }

    public UserService getUserService() {
        if (userService == null) {
            loadUserService();
        }
        return userService;
    }

    public UtilService getUtilService() {
        if (utilService == null) {
            loadUtilService();
        }
        return utilService;
    }

    public VehicleDocumentService getVehicleDocumentService() {
        if (vehicleDocumentService == null) {
            loadVehicleDocumentService();
        }
        return vehicleDocumentService;
    }

    public VehicleService getVehicleService() {
        if (vehicleService == null) {
            loadVehicleService();
        }
        return vehicleService;
    }

    /**
     * Same inline pattern as getFavoriteService, with no separate loader.
     */
    public ZoneService getZoneService()
    {
        if (zoneService == null)
        {
            zoneService = loadService(ZoneService.class);
        }

        return zoneService;
    }

    /**
     * Each load method assigns without checking the cache. Calling one directly replaces an
     * instance the getter may already have handed out, and later getter calls return the new one.
     */
    public void loadDeviceService() {
        deviceService = loadService(DeviceService.class);
    }

    public void loadDiagnosticService() {
        diagnosticService = loadService(DiagnosticService.class);
    }

    public void loadDriverDocumentService() {
        driverDocumentService = loadService(DriverDocumentService.class);
    }

    public void loadDriverService() {
        driverService = loadService(DriverService.class);
    }

    public void loadEventService() {
        eventService = loadService(EventService.class);
    }

    /**
     * Reloads without checking, like the other loaders; getRideService calls it only while
     * rideService is null.
     */
    public void loadRideService()
    {
        rideService = loadService(RideService.class);

    }

    public void loadTripService() {
        tripService = loadService(TripService.class);
    }

    public void loadUserService() {
        userService = loadService(UserService.class);
    }

    public void loadUtilService() {
        utilService = loadService(UtilService.class);
    }

    public void loadVehicleDocumentService() {
        vehicleDocumentService = loadService(VehicleDocumentService.class);
    }

    public void loadVehicleService() {
        vehicleService = loadService(VehicleService.class);
    }

}
