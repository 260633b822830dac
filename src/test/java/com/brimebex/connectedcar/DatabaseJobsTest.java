/*
 * Checks that opening the vehicle list from the dashboard drawer fetches the account's vehicle and
 * device from the server. The test also checks that these are stored in AppDatabase, where they
 * are read back through getFuelDao and getTripDao, and that the list then shows the vehicle. The
 * account is made on the server and its session kept first, so the dashboard starts signed in.
 */
package com.brimebex.connectedcar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.connectedcar.activities.DashboardActivity;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.session.UserSession;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The database that the jobs rest on: the real AppDatabase opens, and the vehicles and devices
 * that the vehicle list fetches from the server are stored and read back through the list's own
 * DAO calls.
 */
public class DatabaseJobsTest extends AppTestBase {

    /** The session singleton outlives a test; start and end each one signed out. */
    @Before
    @After
    public void signedOut() {
        UserSession.getInstance().logout();
    }

    @Test
    public void vehicleListStoresFetchedVehiclesAndDevices() {
        JsonObject created = signUp("0501112233", "SN-100", "Camry");
        // The server's record supplies both ids, and the stored rows are later looked up by them.
        int vehicleId = created.get("Id").getAsInt();
        int deviceId = created.get("DeviceId").getAsInt();

        Activity dashboard = launch(new Intent(app, DashboardActivity.class));
        // Opening the Motorna item is what makes the list fetch and store.
        dashboard.findViewById(R.id.motorna_slide_menu_item).performClick();

        // the list's own reads: the vehicle table (getFuelDao) and the device table (getTripDao)
        AppDatabase db = AppDatabase.getInstance(app);
        // The fetch and the write finish off the test thread, so the test polls. The size of 1
        // counts on the tables holding no earlier rows.
        waitUntil("the fetched vehicle stored", () -> db.getFuelDao().getAll().size() == 1
                && "Camry".equals(db.getFuelDao().getAll().get(0).getName()));
        waitUntil("the fetched device stored", () -> db.getTripDao().getAll().size() == 1
                && "SN-100".equals(db.getTripDao().getAll().get(0).getSerialNumber()));
        waitUntil("the vehicle list shown", () -> textShown(dashboard.findViewById(R.id.recyclerViewVehicle), "Camry"));

        VehicleEntity vehicle = db.getFuelDao().getById(vehicleId);
        assertEquals("Camry", vehicle.getName());
        assertEquals("Toyota", vehicle.getMake());
        DeviceEntity device = db.getTripDao().getByDeviceId(deviceId);
        assertEquals("SN-100", device.getSerialNumber());
        // One row in the adapter, matching the one vehicle the server holds.
        assertEquals(1, ((RecyclerView) dashboard.findViewById(R.id.recyclerViewVehicle)).getAdapter().getItemCount());
    }

    /** Signs up with a device and a first vehicle on the server, and keeps the session as sign-in does; returns the server's vehicle. */
    private JsonObject signUp(String phone, String serial, String vehicleName) {
        keepSession(signUpDevice(phone, serial, vehicleName));
        // The server is new for each test, so its first vehicle is the one signUpDevice just made.
        return state("vehicles").get(0).getAsJsonObject();
    }
}
