/*
 * Builds and serves the app's Room database: it gives out one lazily created DAO object per DAO
 * type, names the tables whose changes Room tracks, and supplies the open helper that creates,
 * drops and checks the schema. Each getter checks its volatile field without a lock and takes the
 * instance lock only on first use, passing this database to the DAO constructor. createOpenHelper
 * wraps a RoomOpenHelper.Delegate. Its createAllTables, dropAllTables and validateMigration name
 * the same nineteen tables that createInvalidationTracker and clearAllTables list, so adding or
 * renaming a table means changing all five places together. onOpen stores the opened SQLite handle
 * and starts change tracking before any registered callback runs.
 */
package com.brimebex.connectedcar.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.brimebex.connectedcar.database.dao.BatteryDao;
import com.brimebex.connectedcar.database.dao.BatteryDaoImpl;
import com.brimebex.connectedcar.database.dao.ConfigurationDao;
import com.brimebex.connectedcar.database.dao.ConfigurationDaoImpl;
import com.brimebex.connectedcar.database.dao.DeviceDao;
import com.brimebex.connectedcar.database.dao.DeviceDaoImpl;
import com.brimebex.connectedcar.database.dao.DocumentDao;
import com.brimebex.connectedcar.database.dao.DocumentDaoImpl;
import com.brimebex.connectedcar.database.dao.DriverDao;
import com.brimebex.connectedcar.database.dao.DriverDaoImpl;
import com.brimebex.connectedcar.database.dao.DtcDao;
import com.brimebex.connectedcar.database.dao.DtcDaoImpl;
import com.brimebex.connectedcar.database.dao.ErrorMessageDao;
import com.brimebex.connectedcar.database.dao.ErrorMessageDaoImpl;
import com.brimebex.connectedcar.database.dao.EventsLogDao;
import com.brimebex.connectedcar.database.dao.EventsLogDaoImpl;
import com.brimebex.connectedcar.database.dao.FeatureGroupDao;
import com.brimebex.connectedcar.database.dao.FeatureGroupDaoImpl;
import com.brimebex.connectedcar.database.dao.FuelDao;
import com.brimebex.connectedcar.database.dao.FuelDaoImpl;
import com.brimebex.connectedcar.database.dao.LastTrackingInfoDao;
import com.brimebex.connectedcar.database.dao.LastTrackingInfoDaoImpl;
import com.brimebex.connectedcar.database.dao.MaintenanceEventDao;
import com.brimebex.connectedcar.database.dao.MaintenanceEventDaoImpl;
import com.brimebex.connectedcar.database.dao.RoleDao;
import com.brimebex.connectedcar.database.dao.RoleDaoImpl;
import com.brimebex.connectedcar.database.dao.RoleFeatureBridgeDao;
import com.brimebex.connectedcar.database.dao.RoleFeatureBridgeDaoImpl;
import com.brimebex.connectedcar.database.dao.TemperatureDao;
import com.brimebex.connectedcar.database.dao.TemperatureDaoImpl;
import com.brimebex.connectedcar.database.dao.UserDao;
import com.brimebex.connectedcar.database.dao.UserDaoImpl;
import com.brimebex.connectedcar.database.dao.VehicleDao;
import com.brimebex.connectedcar.database.dao.VehicleDaoImpl;
import com.brimebex.connectedcar.database.dao.ZoneDao;
import com.brimebex.connectedcar.database.dao.ZoneDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Database implementation that lazily builds one DAO per type, creates and drops the nineteen
 * tables, and checks that each existing table still has the expected shape.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Set on the first call to getErrorMessageDao and kept for the life of this database. It is
   * volatile so that a thread reading it outside the lock sees either null or a fully built DAO,
   * never a half-built one.
   */
  private volatile ErrorMessageDao errorMessageDao;

  /**
   * Null until getRoleDao is first called. After that it always holds the same RoleDaoImpl,
   * because nothing in this class sets it back to null.
   */
  private volatile RoleDao roleDao;

  /**
   * Holds the ZoneDao handed out by getZoneDao.
   */
  private volatile ZoneDao zoneDao;

  /**
   * Filled by getConfigurationDao under the instance lock on first use.
   */
  private volatile ConfigurationDao configurationDao;

  /**
   * Filled and returned by getFuelDao, which builds a VehicleDaoImpl into it.
   */
  private volatile VehicleDao vehicleDao;

  /**
   * Filled and returned by getNotificationDao, which builds a DriverDaoImpl into it.
   */
  private volatile DriverDao driverDao;

  /**
   * Filled and returned by getDriverDao, which builds a FuelDaoImpl into it.
   */
  private volatile FuelDao fuelDao;

  /**
   * Holds the TemperatureDao handed out by getTemperatureDao.
   */
  private volatile TemperatureDao temperatureDao;

  /**
   * Holds the DtcDao handed out by getDtcDao.
   */
  private volatile DtcDao dtcDao;

  /**
   * Holds the BatteryDao handed out by getBatteryDao.
   */
  private volatile BatteryDao batteryDao;

  /**
   * Holds the DocumentDao handed out by getDocumentDao.
   */
  private volatile DocumentDao documentDao;

  /**
   * Holds the MaintenanceEventDao handed out by getMaintenanceEventDao.
   */
  private volatile MaintenanceEventDao maintenanceEventDao;

  /**
   * Filled and returned by getTripDao, which builds a DeviceDaoImpl into it.
   */
  private volatile DeviceDao deviceDao;

  /**
   * Holds the LastTrackingInfoDao handed out by getLastTrackingInfoDao.
   */
  private volatile LastTrackingInfoDao lastTrackingInfoDao;

  /**
   * Filled by getEventsLogDao on its first call.
   */
  private volatile EventsLogDao eventsLogDao;

  /**
   * Filled by getFeatureGroupDao on its first call.
   */
  private volatile FeatureGroupDao featureGroupDao;

  /**
   * Filled by getRoleFeatureBridgeDao on its first call.
   */
  private volatile RoleFeatureBridgeDao roleFeatureBridgeDao;

  /**
   * Holds the UserDao handed out by getUserDao.
   */
  private volatile UserDao userDao;

  /**
   * Returns the MaintenanceEventDao. It uses double-checked locking. The unlocked
   * read is the fast path once the DAO exists. The lock and the second null check make sure that
   * two threads arriving together create only one instance. All getters below follow the same
   * pattern.
   */
  @Override
  public MaintenanceEventDao getMaintenanceEventDao() {
    // The field is read twice, once in the test and once in the return. Both reads give the same
    // object, because once the field is set nothing in this class resets it.
    if (maintenanceEventDao != null) {
      return maintenanceEventDao;
    } else {
      // Every getter locks on this same database object. A first-time creation of one DAO can
      // therefore briefly delay the first creation of any other, but it never delays a getter
      // whose field is already set.
      synchronized(this) {
        // This is the second check. A thread that waited on the lock while another thread built
        // the DAO finds the field filled and returns that instance, so no second DAO is built.
        if(maintenanceEventDao == null) {
          // The DAO's only argument is this database, so the DAO runs its statements through this
          // instance and the open helper from createOpenHelper.
          maintenanceEventDao = new MaintenanceEventDaoImpl(this);
        }
        // The return is inside the lock so the thread that built the DAO returns the value it just
        // wrote.
        return maintenanceEventDao;
      }
    }
  }

  /**
   * Builds the EventsLogDaoImpl on the first call and returns that one instance on every later
   * call.
   */
  @Override
  public EventsLogDao getEventsLogDao() {
    if (eventsLogDao != null) {
      return eventsLogDao;
    } else {
      synchronized(this) {
        if(eventsLogDao == null) {
          eventsLogDao = new EventsLogDaoImpl(this);
        }
        return eventsLogDao;
      }
    }
  }

  /**
   * Builds the FeatureGroupDaoImpl on the first call and keeps it in featureGroupDao.
   */
  @Override
  public FeatureGroupDao getFeatureGroupDao() {
    if (featureGroupDao != null) {
      return featureGroupDao;
    } else {
      synchronized(this) {
        if(featureGroupDao == null) {
          featureGroupDao = new FeatureGroupDaoImpl(this);
        }
        return featureGroupDao;
      }
    }
  }

  /**
   * Returns the FuelDao, building a FuelDaoImpl into fuelDao on the first call. Callers of
   * getDriverDao therefore get the fuel DAO, while the DriverDao comes from getNotificationDao.
   */
  @Override
  public FuelDao getDriverDao() {
    if (fuelDao != null) {
      return fuelDao;
    } else {
      synchronized(this) {
        if(fuelDao == null) {
          fuelDao = new FuelDaoImpl(this);
        }
        return fuelDao;
      }
    }
  }

  /**
   * Builds the LastTrackingInfoDaoImpl on the first call and keeps it in lastTrackingInfoDao.
   */
  @Override
  public LastTrackingInfoDao getLastTrackingInfoDao() {
    if (lastTrackingInfoDao != null) {
      return lastTrackingInfoDao;
    } else {
      synchronized(this) {
        if(lastTrackingInfoDao == null) {
          lastTrackingInfoDao = new LastTrackingInfoDaoImpl(this);
        }
        return lastTrackingInfoDao;
      }
    }
  }

  /**
   * Builds the RoleDaoImpl on the first call; later calls return that same object.
   */
  @Override
  public RoleDao getRoleDao() {
    if (roleDao != null) {
      return roleDao;
    } else {
      synchronized(this) {
        if(roleDao == null) {
          roleDao = new RoleDaoImpl(this);
        }
        return roleDao;
      }
    }
  }

  /**
   * Builds the RoleFeatureBridgeDaoImpl on the first call and keeps it in roleFeatureBridgeDao.
   */
  @Override
  public RoleFeatureBridgeDao getRoleFeatureBridgeDao() {
    if (roleFeatureBridgeDao != null) {
      return roleFeatureBridgeDao;
    } else {
      synchronized(this) {
        if(roleFeatureBridgeDao == null) {
          roleFeatureBridgeDao = new RoleFeatureBridgeDaoImpl(this);
        }
        return roleFeatureBridgeDao;
      }
    }
  }

  /**
   * Builds the TemperatureDaoImpl on the first call; later calls skip the lock entirely.
   */
  @Override
  public TemperatureDao getTemperatureDao() {
    if (temperatureDao != null) {
      return temperatureDao;
    } else {
      synchronized(this) {
        if(temperatureDao == null) {
          temperatureDao = new TemperatureDaoImpl(this);
        }
        return temperatureDao;
      }
    }
  }

  /**
   * Builds the UserDaoImpl on the first call and keeps it in userDao.
   */
  @Override
  public UserDao getUserDao() {
    if (userDao != null) {
      return userDao;
    } else {
      synchronized(this) {
        if(userDao == null) {
          userDao = new UserDaoImpl(this);
        }
        return userDao;
      }
    }
  }

  /**
   * Returns the VehicleDao, building a VehicleDaoImpl into vehicleDao on the first call. Fuel
   * access comes from getDriverDao instead.
   */
  @Override
  public VehicleDao getFuelDao() {
    if (vehicleDao != null) {
      return vehicleDao;
    } else {
      synchronized(this) {
        if(vehicleDao == null) {
          vehicleDao = new VehicleDaoImpl(this);
        }
        return vehicleDao;
      }
    }
  }

  /**
   * Builds the ZoneDaoImpl on the first call and keeps it in zoneDao.
   */
  @Override
  public ZoneDao getZoneDao() {
    if (zoneDao != null) {
      return zoneDao;
    } else {
      synchronized(this) {
        if(zoneDao == null) {
          zoneDao = new ZoneDaoImpl(this);
        }
        return zoneDao;
      }
    }
  }

  /**
   * Hands Room the names of the tables whose changes it should track. The list holds the same
   * nineteen names, in the same order, as createAllTables and clearAllTables; room_master_table is
   * not among them.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "device","last_tracking_info","user","RoleFeatureBridge","vehicle","driver","fuel","brandEntity","temperature","dtc","Battery","zone","document","ConfigurationEntity","FeatureGroupEntity","RoleEntity","EventsLog","ErrorMessage","event");
  }

  /**
   * Empties every one of the nineteen tables in one transaction; the tables themselves stay.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database was built to allow main-thread
    // queries, since emptying every table and vacuuming can take long.
    super.assertNotMainThread();
    // Gets the writable handle used for the DELETE statements. The transaction itself is begun on
    // this RoomDatabase rather than on the handle, so Room syncs its change tracking before the
    // writes and refreshes it when the outermost transaction ends.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Tables are emptied one by one with plain DELETE. No table here declares foreign keys (each
      // foreign-key set in validateMigration is empty), so the order of the deletes does not
      // matter. DELETE also leaves the AUTOINCREMENT counters in sqlite_sequence alone, so new ids
      // keep counting on from the old highest value.
      _db.execSQL("DELETE FROM `device`");
      _db.execSQL("DELETE FROM `last_tracking_info`");
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `RoleFeatureBridge`");
      _db.execSQL("DELETE FROM `vehicle`");
      _db.execSQL("DELETE FROM `driver`");
      _db.execSQL("DELETE FROM `fuel`");
      _db.execSQL("DELETE FROM `brandEntity`");
      _db.execSQL("DELETE FROM `temperature`");
      _db.execSQL("DELETE FROM `dtc`");
      _db.execSQL("DELETE FROM `Battery`");
      _db.execSQL("DELETE FROM `zone`");
      _db.execSQL("DELETE FROM `document`");
      _db.execSQL("DELETE FROM `ConfigurationEntity`");
      _db.execSQL("DELETE FROM `FeatureGroupEntity`");
      _db.execSQL("DELETE FROM `RoleEntity`");
      _db.execSQL("DELETE FROM `EventsLog`");
      _db.execSQL("DELETE FROM `ErrorMessage`");
      _db.execSQL("DELETE FROM `event`");
      // This only marks success; the commit happens in endTransaction. If any DELETE throws, this
      // line is skipped and endTransaction rolls every table back, so no table is left half
      // cleared, and the exception then leaves the method after the finally block.
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs whether or not the deletes succeeded, so the checkpoint and VACUUM
      // below also run after a rollback.
      super.endTransaction();
      // A full checkpoint copies the write-ahead log back into the main file so that VACUUM works
      // on the current pages. It has no effect when the database is not in WAL mode. The cursor is
      // closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If clearAllTables was called within an outer
      // transaction, that transaction is still open after the inner endTransaction, so the VACUUM
      // is skipped.
      if (!_db.inTransaction()) {
        // Rebuilds the file so that the space freed by the deletes goes back to the file system.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Builds the SQLite open helper. The RoomOpenHelper below becomes the platform callback: on each
   * open it decides whether to create the tables, run migrations and then validateMigration, or
   * just check the stored identity hash. The factory from the configuration then builds the real
   * helper around it.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 13 passed to the delegate is the schema version that RoomOpenHelper compares with the
    // version stored in the file. Changing any table below without changing this number and
    // handling the old layout leaves existing installs with tables that fail the shape check.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(13) {
      // Runs on a brand-new file, and again right after dropAllTables during a destructive
      // migration. Because every statement uses IF NOT EXISTS, running it over tables that already
      // exist raises no error and leaves their rows alone.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each column's type and NOT NULL here must match its Column entry in validateMigration.
        // For example, url is TEXT without NOT NULL, which matches the entry with notNull set to
        // false.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `device` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `url` TEXT, `name` TEXT, `serialNumber` TEXT, `activationCode` TEXT, `username` TEXT, `isHotspot` INTEGER NOT NULL, `password` TEXT, `vehicleId` INTEGER NOT NULL, `vehicleName` TEXT, `vehicleModel` TEXT, `vehicleMake` TEXT, `vehicleYear` TEXT, `vehiclePlateNumber` TEXT, `vehicleStatus` INTEGER NOT NULL, `vehicleImageURL` TEXT, `isEnabled` INTEGER NOT NULL, `EndDate` TEXT, `StartDate` TEXT, `DevicePlan` TEXT, `isHotSpotAvailable` INTEGER NOT NULL, `isDTCSupported` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after rows are
        // deleted, and it records the highest id in sqlite_sequence. fuel, brandEntity,
        // temperature, dtc and Battery use the same kind of key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `last_tracking_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `vehicleId` INTEGER NOT NULL, `speed` INTEGER NOT NULL, `temperature` INTEGER NOT NULL, `odometer` INTEGER NOT NULL, `lastCommunicationTime` TEXT, `vehicleStatus` INTEGER NOT NULL, `isDeviceConnected` INTEGER NOT NULL, `gpsCourse` INTEGER NOT NULL, `dtcCount` INTEGER NOT NULL, `rpm` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` INTEGER NOT NULL, `inviterId` INTEGER NOT NULL, `username` TEXT, `firstName` TEXT, `fullName` TEXT, `lastName` TEXT, `email` TEXT, `phoneNumber` TEXT, `address` TEXT, `roleId` INTEGER NOT NULL, `roleName` TEXT, `vehiclesId` TEXT, `isLockedOut` INTEGER NOT NULL, `userImageExtension` TEXT, `userImageStream` TEXT, `userImageUrl` TEXT, `imageId` INTEGER NOT NULL, `canDrive` INTEGER NOT NULL, `licenceNo` TEXT, `isSelected` INTEGER NOT NULL, `IsAppUser` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The primary key is the TEXT column compositeKey. Inserting a second row with the same
        // compositeKey conflicts with the first, unlike the numeric keys used by most other
        // tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RoleFeatureBridge` (`compositeKey` TEXT NOT NULL, `roleID` TEXT, `featureGroupID` TEXT, `isRequired` INTEGER NOT NULL, `isAssigned` INTEGER NOT NULL, `isDisplay` INTEGER NOT NULL, `isSelectedByUser` INTEGER NOT NULL, PRIMARY KEY(`compositeKey`))");
        // modelId, MakeId, year and GearboxType are INTEGER without NOT NULL, so they can hold
        // NULL, while the other INTEGER and REAL columns here cannot.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `vehicle` (`id` INTEGER NOT NULL, `driverId` INTEGER NOT NULL, `name` TEXT, `model` TEXT, `modelId` INTEGER, `make` TEXT, `MakeId` INTEGER, `year` INTEGER, `plateNumber` TEXT, `status` INTEGER NOT NULL, `imageName` TEXT, `imageExtension` TEXT, `hotspotEnabled` INTEGER NOT NULL, `vehicleImageUrl` TEXT, `selected` INTEGER NOT NULL, `ignitionStatus` INTEGER NOT NULL, `Latitude` REAL NOT NULL, `Longitude` REAL NOT NULL, `speedLimit` INTEGER NOT NULL, `vehicleStatusTime` TEXT, `GpsCourse` INTEGER NOT NULL, `Speed` INTEGER NOT NULL, `LastCommunicationTime` TEXT, `Displacement` TEXT, `GearboxType` INTEGER, PRIMARY KEY(`id`))");
        // At forty columns this is the widest table, and validateMigration lists every one of
        // them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `driver` (`id` INTEGER NOT NULL, `speedLimit` INTEGER NOT NULL, `trips` TEXT, `idleTime` TEXT, `firstName` TEXT, `lastName` TEXT, `licenceNo` TEXT, `mobileNo` TEXT, `userImageName` TEXT, `userImageExtension` TEXT, `userImageStream` TEXT, `email` TEXT, `userImageUrl` TEXT, `isHouseHolder` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, `UserId` INTEGER NOT NULL, `Status` INTEGER NOT NULL, `Comments` TEXT, `distanceMeters` INTEGER NOT NULL, `durationSeconds` INTEGER NOT NULL, `invideOrder` INTEGER NOT NULL, `invitationTime` TEXT, `deviceId` INTEGER NOT NULL, `vehicleId` INTEGER NOT NULL, `isAvailable` INTEGER NOT NULL, `isPolyLineDrawn` INTEGER NOT NULL, `durationRoute` TEXT, `showDurationRoute` INTEGER NOT NULL, `isAppUser` INTEGER NOT NULL, `totalScore` INTEGER NOT NULL, `maxSpeed` INTEGER NOT NULL, `avgSpeed` INTEGER NOT NULL, `scoreIdleTime` INTEGER NOT NULL, `allViolations` INTEGER NOT NULL, `zoneViolations` INTEGER NOT NULL, `calculatedBy` TEXT, `averageScore` INTEGER NOT NULL, `acceleration` INTEGER NOT NULL, `documentsIds` TEXT, `zonesIds` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `fuel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventType` INTEGER NOT NULL, `severityLevel` INTEGER NOT NULL, `isUpdatable` INTEGER NOT NULL, `level` INTEGER NOT NULL, `unit` TEXT, `criticalThreshold` INTEGER NOT NULL, `criticalThresholdPercentage` REAL NOT NULL, `warningThresholdPercentage` REAL NOT NULL, `vehicleId` INTEGER NOT NULL, `FuelLevelUnit` TEXT)");
        // The AUTOINCREMENT key of this table is named parentId, not id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `brandEntity` (`parentId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `carSeriesId` TEXT, `url` TEXT, `carSeriesName` TEXT, `autoCode` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `temperature` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventType` INTEGER NOT NULL, `level` INTEGER NOT NULL, `isUpdatable` INTEGER NOT NULL, `count` INTEGER NOT NULL, `unit` TEXT, `criticalThreshold` INTEGER NOT NULL, `criticalThresholdPercentage` REAL NOT NULL, `warningThresholdPercentage` REAL NOT NULL, `severityLevel` INTEGER NOT NULL, `vehicleId` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dtc` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventType` INTEGER NOT NULL, `isUpdatable` INTEGER NOT NULL, `count` INTEGER NOT NULL, `level` INTEGER NOT NULL, `vehicleId` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Battery` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `BatteryVolt` REAL NOT NULL, `BatteryUnit` TEXT, `EventType` TEXT, `BatteryStatus` INTEGER NOT NULL, `isUpdatable` INTEGER NOT NULL, `SeverityLevel` INTEGER NOT NULL, `vehicleId` INTEGER NOT NULL)");
        // activeFrom and activeTo are nullable INTEGER columns, unlike radius, color and type,
        // which must always hold a value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `zone` (`id` INTEGER NOT NULL, `name` TEXT, `placeName` TEXT, `description` TEXT, `center` TEXT, `radius` INTEGER NOT NULL, `color` INTEGER NOT NULL, `type` INTEGER NOT NULL, `activeFrom` INTEGER, `activeTo` INTEGER, `typeKey` TEXT, `IsOneDay` INTEGER NOT NULL, `driverIds` TEXT, `isNotFromDriverProfile` INTEGER NOT NULL, `vehicleIds` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `document` (`id` INTEGER NOT NULL, `vehicleId` INTEGER NOT NULL, `driverId` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `expiryDate` INTEGER, `formattedDate` TEXT, `fileName` TEXT, `fileExtension` TEXT, `fileUrl` TEXT, PRIMARY KEY(`id`))");
        // key is nullable TEXT and not part of the primary key; only compositeKey is. Two rows can
        // therefore share the same key value as long as their compositeKey values differ.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ConfigurationEntity` (`key` TEXT, `groupConf` TEXT, `valueEnglish` TEXT, `valueArabic` TEXT, `compositeKey` TEXT NOT NULL, PRIMARY KEY(`compositeKey`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FeatureGroupEntity` (`id` INTEGER NOT NULL, `name` TEXT, `Description` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RoleEntity` (`id` INTEGER NOT NULL, `name` TEXT, `description` TEXT, PRIMARY KEY(`id`))");
        // The primary key is userId, so the table holds at most one row per userId value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EventsLog` (`userId` TEXT NOT NULL, `eventName` TEXT, `event` TEXT, `createdAt` TEXT, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ErrorMessage` (`key` TEXT NOT NULL, `valueEnglish` TEXT, `valueArabic` TEXT, PRIMARY KEY(`key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `event` (`id` INTEGER NOT NULL, `ExpiryDate` INTEGER, `OdometerReading` INTEGER NOT NULL, `OdometerThreshold` INTEGER NOT NULL, `Type` INTEGER NOT NULL, `SendReminder` INTEGER NOT NULL, `Description` TEXT, `DaysThreshold` INTEGER NOT NULL, `DateThreshold` INTEGER, `formattedDate` TEXT, `isHeader` INTEGER NOT NULL, `currentDate` INTEGER, `Name` TEXT, `Status` INTEGER NOT NULL, `ExpiryFlag` INTEGER NOT NULL, `ThresholdFlag` INTEGER NOT NULL, `mainTitle` TEXT, `secondaryTitle` TEXT, `eventImageId` INTEGER NOT NULL, `vehicleId` INTEGER NOT NULL, `idCat` INTEGER NOT NULL, `Color` TEXT, `formattedName` TEXT, PRIMARY KEY(`id`))");
        // Room's own bookkeeping table. It is not one of the nineteen entity tables and is never
        // dropped or cleared here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id makes INSERT OR REPLACE overwrite the single row instead of adding one. The
        // hash is the same string passed as the identity hash to RoomOpenHelper below; later opens
        // compare the stored value with that argument, so changing one without the other makes
        // opening fail.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7de8e92b8a29c1225ae92c89f8f494ce\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops all nineteen tables and every row in them, but keeps room_master_table.
        // RoomOpenHelper calls createAllTables right afterwards, and its INSERT OR REPLACE
        // rewrites the stored hash.
        _db.execSQL("DROP TABLE IF EXISTS `device`");
        _db.execSQL("DROP TABLE IF EXISTS `last_tracking_info`");
        _db.execSQL("DROP TABLE IF EXISTS `user`");
        _db.execSQL("DROP TABLE IF EXISTS `RoleFeatureBridge`");
        _db.execSQL("DROP TABLE IF EXISTS `vehicle`");
        _db.execSQL("DROP TABLE IF EXISTS `driver`");
        _db.execSQL("DROP TABLE IF EXISTS `fuel`");
        _db.execSQL("DROP TABLE IF EXISTS `brandEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `temperature`");
        _db.execSQL("DROP TABLE IF EXISTS `dtc`");
        _db.execSQL("DROP TABLE IF EXISTS `Battery`");
        _db.execSQL("DROP TABLE IF EXISTS `zone`");
        _db.execSQL("DROP TABLE IF EXISTS `document`");
        _db.execSQL("DROP TABLE IF EXISTS `ConfigurationEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `FeatureGroupEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `RoleEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `EventsLog`");
        _db.execSQL("DROP TABLE IF EXISTS `ErrorMessage`");
        _db.execSQL("DROP TABLE IF EXISTS `event`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks supplied when the database was built and is null when
        // none were added. Each callback gets onCreate in the order it was added, after the tables
        // exist.
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before change tracking is started and before any callback runs, so
        // work those steps send through this database finds the handle already set.
        mDatabase = _db;
        // Runs on every open, not only on create, so change tracking is ready on this connection
        // before any callback below can write.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // RoomOpenHelper calls this after migrations bring an older file up to version 13. For each
      // table it builds the expected TableInfo from hard-coded columns, reads the live table with
      // TableInfo.read, and throws IllegalStateException on the first mismatch. Tables are checked
      // in creation order, so only the first table that differs is reported.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The capacity is only a sizing hint and matches the column count (23 columns in device).
        // A wrong count does not affect the comparison.
        final HashMap<String, TableInfo.Column> _columnsDevice = new HashMap<String, TableInfo.Column>(23);
        // The Column arguments are name, declared type, NOT NULL flag and primary-key position.
        // Here id is NOT NULL at position 1, the only key column; every other column has position
        // 0.
        _columnsDevice.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDevice.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsDevice.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsDevice.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsDevice.put("serialNumber", new TableInfo.Column("serialNumber", "TEXT", false, 0));
        _columnsDevice.put("activationCode", new TableInfo.Column("activationCode", "TEXT", false, 0));
        _columnsDevice.put("username", new TableInfo.Column("username", "TEXT", false, 0));
        _columnsDevice.put("isHotspot", new TableInfo.Column("isHotspot", "INTEGER", true, 0));
        _columnsDevice.put("password", new TableInfo.Column("password", "TEXT", false, 0));
        _columnsDevice.put("vehicleId", new TableInfo.Column("vehicleId", "INTEGER", true, 0));
        _columnsDevice.put("vehicleName", new TableInfo.Column("vehicleName", "TEXT", false, 0));
        _columnsDevice.put("vehicleModel", new TableInfo.Column("vehicleModel", "TEXT", false, 0));
        _columnsDevice.put("vehicleMake", new TableInfo.Column("vehicleMake", "TEXT", false, 0));
        _columnsDevice.put("vehicleYear", new TableInfo.Column("vehicleYear", "TEXT", false, 0));
        _columnsDevice.put("vehiclePlateNumber", new TableInfo.Column("vehiclePlateNumber", "TEXT", false, 0));
        _columnsDevice.put("vehicleStatus", new TableInfo.Column("vehicleStatus", "INTEGER", true, 0));
        _columnsDevice.put("vehicleImageURL", new TableInfo.Column("vehicleImageURL", "TEXT", false, 0));
        _columnsDevice.put("isEnabled", new TableInfo.Column("isEnabled", "INTEGER", true, 0));
        _columnsDevice.put("EndDate", new TableInfo.Column("EndDate", "TEXT", false, 0));
        _columnsDevice.put("StartDate", new TableInfo.Column("StartDate", "TEXT", false, 0));
        _columnsDevice.put("DevicePlan", new TableInfo.Column("DevicePlan", "TEXT", false, 0));
        _columnsDevice.put("isHotSpotAvailable", new TableInfo.Column("isHotSpotAvailable", "INTEGER", true, 0));
        // This entry must be present, or the expected table has one column fewer than the live one
        // and the check fails even on a correct file.
        _columnsDevice.put("isDTCSupported", new TableInfo.Column("isDTCSupported", "INTEGER", true, 0));
        // Both sets are empty because the CREATE statement declares no foreign keys and no
        // indices. The same holds for every table checked below.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDevice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDevice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDevice = new TableInfo("device", _columnsDevice, _foreignKeysDevice, _indicesDevice);
        // Reads the live table in _db into the same kind of description, so the equals below
        // compares column names, types, nullability, key positions, foreign keys and indices.
        final TableInfo _existingDevice = TableInfo.read(_db, "device");
        // Any difference aborts opening. The message contains both the expected and the found
        // description, so the column that differs can be spotted by comparing them.
        if (! _infoDevice.equals(_existingDevice)) {
          throw new IllegalStateException("Migration didn't properly handle device(com.brimebex.connectedcar.entities.DeviceEntity).\n"
                  + " Expected:\n" + _infoDevice + "\n"
                  + " Found:\n" + _existingDevice);
        }
        // id is the AUTOINCREMENT key, yet its Column entry only records INTEGER, NOT NULL and
        // position 1. The check covers type, nullability and key position, but not the
        // AUTOINCREMENT keyword.
        final HashMap<String, TableInfo.Column> _columnsLastTrackingInfo = new HashMap<String, TableInfo.Column>(11);
        _columnsLastTrackingInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLastTrackingInfo.put("vehicleId", new TableInfo.Column("vehicleId", "INTEGER", true, 0));
        _columnsLastTrackingInfo.put("speed", new TableInfo.Column("speed", "INTEGER", true, 0));
        _columnsLastTrackingInfo.put("temperature", new TableInfo.Column("temperature", "INTEGER", true, 0));
        _columnsLastTrackingInfo.put("odometer", new TableInfo.Column("odometer", "INTEGER", true, 0));
        _columnsLastTrackingInfo.put("lastCommunicationTime", new TableInfo.Column("lastCommunicationTime", "TEXT", false, 0));
        _columnsLastTrackingInfo.put("vehicleStatus", new TableInfo.Column("vehicleStatus", "INTEGER", true, 0));
        _columnsLastTrackingInfo.put("isDeviceConnected", new TableInfo.Column("isDeviceConnected", "INTEGER", true, 0));
        _columnsLastTrackingInfo.put("gpsCourse", new TableInfo.Column("gpsCourse", "INTEGER", true, 0));
        _columnsLastTrackingInfo.put("dtcCount", new TableInfo.Column("dtcCount", "INTEGER", true, 0));
        _columnsLastTrackingInfo.put("rpm", new TableInfo.Column("rpm", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLastTrackingInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLastTrackingInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLastTrackingInfo = new TableInfo("last_tracking_info", _columnsLastTrackingInfo, _foreignKeysLastTrackingInfo, _indicesLastTrackingInfo);
        final TableInfo _existingLastTrackingInfo = TableInfo.read(_db, "last_tracking_info");
        if (! _infoLastTrackingInfo.equals(_existingLastTrackingInfo)) {
          throw new IllegalStateException("Migration didn't properly handle last_tracking_info(com.brimebex.connectedcar.entities.LastTrackingInfoEntity).\n"
                  + " Expected:\n" + _infoLastTrackingInfo + "\n"
                  + " Found:\n" + _existingLastTrackingInfo);
        }
        // Names must be spelt exactly as declared. The last column here is IsAppUser with a
        // capital I, while the driver table has isAppUser.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(21);
        _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsUser.put("inviterId", new TableInfo.Column("inviterId", "INTEGER", true, 0));
        _columnsUser.put("username", new TableInfo.Column("username", "TEXT", false, 0));
        _columnsUser.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0));
        _columnsUser.put("fullName", new TableInfo.Column("fullName", "TEXT", false, 0));
        _columnsUser.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0));
        _columnsUser.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsUser.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0));
        _columnsUser.put("address", new TableInfo.Column("address", "TEXT", false, 0));
        _columnsUser.put("roleId", new TableInfo.Column("roleId", "INTEGER", true, 0));
        _columnsUser.put("roleName", new TableInfo.Column("roleName", "TEXT", false, 0));
        _columnsUser.put("vehiclesId", new TableInfo.Column("vehiclesId", "TEXT", false, 0));
        _columnsUser.put("isLockedOut", new TableInfo.Column("isLockedOut", "INTEGER", true, 0));
        _columnsUser.put("userImageExtension", new TableInfo.Column("userImageExtension", "TEXT", false, 0));
        _columnsUser.put("userImageStream", new TableInfo.Column("userImageStream", "TEXT", false, 0));
        _columnsUser.put("userImageUrl", new TableInfo.Column("userImageUrl", "TEXT", false, 0));
        _columnsUser.put("imageId", new TableInfo.Column("imageId", "INTEGER", true, 0));
        _columnsUser.put("canDrive", new TableInfo.Column("canDrive", "INTEGER", true, 0));
        _columnsUser.put("licenceNo", new TableInfo.Column("licenceNo", "TEXT", false, 0));
        _columnsUser.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0));
        // If this entry is missing, the expected table is one column short of the live table and
        // the check fails.
        _columnsUser.put("IsAppUser", new TableInfo.Column("IsAppUser", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "user");
        if (! _infoUser.equals(_existingUser)) {
          throw new IllegalStateException("Migration didn't properly handle user(com.brimebex.connectedcar.entities.UserEntity).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // compositeKey is TEXT, NOT NULL and at position 1. roleID and featureGroupID are nullable
        // TEXT here, not INTEGER, matching their CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsRoleFeatureBridge = new HashMap<String, TableInfo.Column>(7);
        _columnsRoleFeatureBridge.put("compositeKey", new TableInfo.Column("compositeKey", "TEXT", true, 1));
        _columnsRoleFeatureBridge.put("roleID", new TableInfo.Column("roleID", "TEXT", false, 0));
        _columnsRoleFeatureBridge.put("featureGroupID", new TableInfo.Column("featureGroupID", "TEXT", false, 0));
        _columnsRoleFeatureBridge.put("isRequired", new TableInfo.Column("isRequired", "INTEGER", true, 0));
        _columnsRoleFeatureBridge.put("isAssigned", new TableInfo.Column("isAssigned", "INTEGER", true, 0));
        _columnsRoleFeatureBridge.put("isDisplay", new TableInfo.Column("isDisplay", "INTEGER", true, 0));
        _columnsRoleFeatureBridge.put("isSelectedByUser", new TableInfo.Column("isSelectedByUser", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoleFeatureBridge = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoleFeatureBridge = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRoleFeatureBridge = new TableInfo("RoleFeatureBridge", _columnsRoleFeatureBridge, _foreignKeysRoleFeatureBridge, _indicesRoleFeatureBridge);
        final TableInfo _existingRoleFeatureBridge = TableInfo.read(_db, "RoleFeatureBridge");
        if (! _infoRoleFeatureBridge.equals(_existingRoleFeatureBridge)) {
          throw new IllegalStateException("Migration didn't properly handle RoleFeatureBridge(com.brimebex.connectedcar.entities.RoleFeatureBridgeEntity).\n"
                  + " Expected:\n" + _infoRoleFeatureBridge + "\n"
                  + " Found:\n" + _existingRoleFeatureBridge);
        }
        // modelId, MakeId, year and GearboxType have notNull false, matching their nullable
        // declarations. Latitude and Longitude are REAL with notNull true.
        final HashMap<String, TableInfo.Column> _columnsVehicle = new HashMap<String, TableInfo.Column>(25);
        _columnsVehicle.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVehicle.put("driverId", new TableInfo.Column("driverId", "INTEGER", true, 0));
        _columnsVehicle.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsVehicle.put("model", new TableInfo.Column("model", "TEXT", false, 0));
        _columnsVehicle.put("modelId", new TableInfo.Column("modelId", "INTEGER", false, 0));
        _columnsVehicle.put("make", new TableInfo.Column("make", "TEXT", false, 0));
        _columnsVehicle.put("MakeId", new TableInfo.Column("MakeId", "INTEGER", false, 0));
        _columnsVehicle.put("year", new TableInfo.Column("year", "INTEGER", false, 0));
        _columnsVehicle.put("plateNumber", new TableInfo.Column("plateNumber", "TEXT", false, 0));
        _columnsVehicle.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsVehicle.put("imageName", new TableInfo.Column("imageName", "TEXT", false, 0));
        _columnsVehicle.put("imageExtension", new TableInfo.Column("imageExtension", "TEXT", false, 0));
        _columnsVehicle.put("hotspotEnabled", new TableInfo.Column("hotspotEnabled", "INTEGER", true, 0));
        _columnsVehicle.put("vehicleImageUrl", new TableInfo.Column("vehicleImageUrl", "TEXT", false, 0));
        _columnsVehicle.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0));
        _columnsVehicle.put("ignitionStatus", new TableInfo.Column("ignitionStatus", "INTEGER", true, 0));
        _columnsVehicle.put("Latitude", new TableInfo.Column("Latitude", "REAL", true, 0));
        _columnsVehicle.put("Longitude", new TableInfo.Column("Longitude", "REAL", true, 0));
        _columnsVehicle.put("speedLimit", new TableInfo.Column("speedLimit", "INTEGER", true, 0));
        _columnsVehicle.put("vehicleStatusTime", new TableInfo.Column("vehicleStatusTime", "TEXT", false, 0));
        _columnsVehicle.put("GpsCourse", new TableInfo.Column("GpsCourse", "INTEGER", true, 0));
        _columnsVehicle.put("Speed", new TableInfo.Column("Speed", "INTEGER", true, 0));
        _columnsVehicle.put("LastCommunicationTime", new TableInfo.Column("LastCommunicationTime", "TEXT", false, 0));
        _columnsVehicle.put("Displacement", new TableInfo.Column("Displacement", "TEXT", false, 0));
        _columnsVehicle.put("GearboxType", new TableInfo.Column("GearboxType", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVehicle = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVehicle = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVehicle = new TableInfo("vehicle", _columnsVehicle, _foreignKeysVehicle, _indicesVehicle);
        final TableInfo _existingVehicle = TableInfo.read(_db, "vehicle");
        if (! _infoVehicle.equals(_existingVehicle)) {
          throw new IllegalStateException("Migration didn't properly handle vehicle(com.brimebex.connectedcar.entities.VehicleEntity).\n"
                  + " Expected:\n" + _infoVehicle + "\n"
                  + " Found:\n" + _existingVehicle);
        }
        // Forty entries, one for each column in the driver CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsDriver = new HashMap<String, TableInfo.Column>(40);
        _columnsDriver.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDriver.put("speedLimit", new TableInfo.Column("speedLimit", "INTEGER", true, 0));
        _columnsDriver.put("trips", new TableInfo.Column("trips", "TEXT", false, 0));
        _columnsDriver.put("idleTime", new TableInfo.Column("idleTime", "TEXT", false, 0));
        _columnsDriver.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0));
        _columnsDriver.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0));
        _columnsDriver.put("licenceNo", new TableInfo.Column("licenceNo", "TEXT", false, 0));
        _columnsDriver.put("mobileNo", new TableInfo.Column("mobileNo", "TEXT", false, 0));
        _columnsDriver.put("userImageName", new TableInfo.Column("userImageName", "TEXT", false, 0));
        _columnsDriver.put("userImageExtension", new TableInfo.Column("userImageExtension", "TEXT", false, 0));
        _columnsDriver.put("userImageStream", new TableInfo.Column("userImageStream", "TEXT", false, 0));
        _columnsDriver.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsDriver.put("userImageUrl", new TableInfo.Column("userImageUrl", "TEXT", false, 0));
        _columnsDriver.put("isHouseHolder", new TableInfo.Column("isHouseHolder", "INTEGER", true, 0));
        _columnsDriver.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0));
        _columnsDriver.put("UserId", new TableInfo.Column("UserId", "INTEGER", true, 0));
        _columnsDriver.put("Status", new TableInfo.Column("Status", "INTEGER", true, 0));
        _columnsDriver.put("Comments", new TableInfo.Column("Comments", "TEXT", false, 0));
        _columnsDriver.put("distanceMeters", new TableInfo.Column("distanceMeters", "INTEGER", true, 0));
        _columnsDriver.put("durationSeconds", new TableInfo.Column("durationSeconds", "INTEGER", true, 0));
        _columnsDriver.put("invideOrder", new TableInfo.Column("invideOrder", "INTEGER", true, 0));
        _columnsDriver.put("invitationTime", new TableInfo.Column("invitationTime", "TEXT", false, 0));
        _columnsDriver.put("deviceId", new TableInfo.Column("deviceId", "INTEGER", true, 0));
        _columnsDriver.put("vehicleId", new TableInfo.Column("vehicleId", "INTEGER", true, 0));
        _columnsDriver.put("isAvailable", new TableInfo.Column("isAvailable", "INTEGER", true, 0));
        _columnsDriver.put("isPolyLineDrawn", new TableInfo.Column("isPolyLineDrawn", "INTEGER", true, 0));
        _columnsDriver.put("durationRoute", new TableInfo.Column("durationRoute", "TEXT", false, 0));
        _columnsDriver.put("showDurationRoute", new TableInfo.Column("showDurationRoute", "INTEGER", true, 0));
        _columnsDriver.put("isAppUser", new TableInfo.Column("isAppUser", "INTEGER", true, 0));
        _columnsDriver.put("totalScore", new TableInfo.Column("totalScore", "INTEGER", true, 0));
        _columnsDriver.put("maxSpeed", new TableInfo.Column("maxSpeed", "INTEGER", true, 0));
        _columnsDriver.put("avgSpeed", new TableInfo.Column("avgSpeed", "INTEGER", true, 0));
        _columnsDriver.put("scoreIdleTime", new TableInfo.Column("scoreIdleTime", "INTEGER", true, 0));
        _columnsDriver.put("allViolations", new TableInfo.Column("allViolations", "INTEGER", true, 0));
        _columnsDriver.put("zoneViolations", new TableInfo.Column("zoneViolations", "INTEGER", true, 0));
        _columnsDriver.put("calculatedBy", new TableInfo.Column("calculatedBy", "TEXT", false, 0));
        _columnsDriver.put("averageScore", new TableInfo.Column("averageScore", "INTEGER", true, 0));
        _columnsDriver.put("acceleration", new TableInfo.Column("acceleration", "INTEGER", true, 0));
        _columnsDriver.put("documentsIds", new TableInfo.Column("documentsIds", "TEXT", false, 0));
        // The last of the forty driver columns. Its entry must stay here for the count to match
        // the live table.
        _columnsDriver.put("zonesIds", new TableInfo.Column("zonesIds", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDriver = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDriver = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDriver = new TableInfo("driver", _columnsDriver, _foreignKeysDriver, _indicesDriver);
        final TableInfo _existingDriver = TableInfo.read(_db, "driver");
        if (! _infoDriver.equals(_existingDriver)) {
          throw new IllegalStateException("Migration didn't properly handle driver(com.brimebex.connectedcar.entities.DriverEntity).\n"
                  + " Expected:\n" + _infoDriver + "\n"
                  + " Found:\n" + _existingDriver);
        }
        // Eleven columns. criticalThresholdPercentage and warningThresholdPercentage are REAL NOT
        // NULL, while criticalThreshold is INTEGER.
        final HashMap<String, TableInfo.Column> _columnsFuel = new HashMap<String, TableInfo.Column>(11);
        _columnsFuel.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFuel.put("eventType", new TableInfo.Column("eventType", "INTEGER", true, 0));
        _columnsFuel.put("severityLevel", new TableInfo.Column("severityLevel", "INTEGER", true, 0));
        _columnsFuel.put("isUpdatable", new TableInfo.Column("isUpdatable", "INTEGER", true, 0));
        _columnsFuel.put("level", new TableInfo.Column("level", "INTEGER", true, 0));
        _columnsFuel.put("unit", new TableInfo.Column("unit", "TEXT", false, 0));
        _columnsFuel.put("criticalThreshold", new TableInfo.Column("criticalThreshold", "INTEGER", true, 0));
        _columnsFuel.put("criticalThresholdPercentage", new TableInfo.Column("criticalThresholdPercentage", "REAL", true, 0));
        _columnsFuel.put("warningThresholdPercentage", new TableInfo.Column("warningThresholdPercentage", "REAL", true, 0));
        _columnsFuel.put("vehicleId", new TableInfo.Column("vehicleId", "INTEGER", true, 0));
        _columnsFuel.put("FuelLevelUnit", new TableInfo.Column("FuelLevelUnit", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFuel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFuel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFuel = new TableInfo("fuel", _columnsFuel, _foreignKeysFuel, _indicesFuel);
        final TableInfo _existingFuel = TableInfo.read(_db, "fuel");
        if (! _infoFuel.equals(_existingFuel)) {
          throw new IllegalStateException("Migration didn't properly handle fuel(com.brimebex.connectedcar.entities.FuelEntity).\n"
                  + " Expected:\n" + _infoFuel + "\n"
                  + " Found:\n" + _existingFuel);
        }
        // The key at position 1 is parentId, the AUTOINCREMENT column of brandEntity; the other
        // four columns are nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsBrandEntity = new HashMap<String, TableInfo.Column>(5);
        _columnsBrandEntity.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 1));
        _columnsBrandEntity.put("carSeriesId", new TableInfo.Column("carSeriesId", "TEXT", false, 0));
        _columnsBrandEntity.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsBrandEntity.put("carSeriesName", new TableInfo.Column("carSeriesName", "TEXT", false, 0));
        _columnsBrandEntity.put("autoCode", new TableInfo.Column("autoCode", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBrandEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBrandEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBrandEntity = new TableInfo("brandEntity", _columnsBrandEntity, _foreignKeysBrandEntity, _indicesBrandEntity);
        final TableInfo _existingBrandEntity = TableInfo.read(_db, "brandEntity");
        if (! _infoBrandEntity.equals(_existingBrandEntity)) {
          throw new IllegalStateException("Migration didn't properly handle brandEntity(com.brimebex.connectedcar.entities.BrandEntity).\n"
                  + " Expected:\n" + _infoBrandEntity + "\n"
                  + " Found:\n" + _existingBrandEntity);
        }
        // The same threshold columns as fuel, plus count, and without FuelLevelUnit. The column
        // sets are kept separately for each table.
        final HashMap<String, TableInfo.Column> _columnsTemperature = new HashMap<String, TableInfo.Column>(11);
        _columnsTemperature.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTemperature.put("eventType", new TableInfo.Column("eventType", "INTEGER", true, 0));
        _columnsTemperature.put("level", new TableInfo.Column("level", "INTEGER", true, 0));
        _columnsTemperature.put("isUpdatable", new TableInfo.Column("isUpdatable", "INTEGER", true, 0));
        _columnsTemperature.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
        _columnsTemperature.put("unit", new TableInfo.Column("unit", "TEXT", false, 0));
        _columnsTemperature.put("criticalThreshold", new TableInfo.Column("criticalThreshold", "INTEGER", true, 0));
        _columnsTemperature.put("criticalThresholdPercentage", new TableInfo.Column("criticalThresholdPercentage", "REAL", true, 0));
        _columnsTemperature.put("warningThresholdPercentage", new TableInfo.Column("warningThresholdPercentage", "REAL", true, 0));
        _columnsTemperature.put("severityLevel", new TableInfo.Column("severityLevel", "INTEGER", true, 0));
        _columnsTemperature.put("vehicleId", new TableInfo.Column("vehicleId", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemperature = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemperature = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemperature = new TableInfo("temperature", _columnsTemperature, _foreignKeysTemperature, _indicesTemperature);
        final TableInfo _existingTemperature = TableInfo.read(_db, "temperature");
        if (! _infoTemperature.equals(_existingTemperature)) {
          throw new IllegalStateException("Migration didn't properly handle temperature(com.brimebex.connectedcar.entities.TemperatureEntity).\n"
                  + " Expected:\n" + _infoTemperature + "\n"
                  + " Found:\n" + _existingTemperature);
        }
        // Six columns, all INTEGER NOT NULL. id is the AUTOINCREMENT key at position 1.
        final HashMap<String, TableInfo.Column> _columnsDtc = new HashMap<String, TableInfo.Column>(6);
        _columnsDtc.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDtc.put("eventType", new TableInfo.Column("eventType", "INTEGER", true, 0));
        _columnsDtc.put("isUpdatable", new TableInfo.Column("isUpdatable", "INTEGER", true, 0));
        _columnsDtc.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
        _columnsDtc.put("level", new TableInfo.Column("level", "INTEGER", true, 0));
        _columnsDtc.put("vehicleId", new TableInfo.Column("vehicleId", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDtc = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDtc = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDtc = new TableInfo("dtc", _columnsDtc, _foreignKeysDtc, _indicesDtc);
        final TableInfo _existingDtc = TableInfo.read(_db, "dtc");
        if (! _infoDtc.equals(_existingDtc)) {
          throw new IllegalStateException("Migration didn't properly handle dtc(com.brimebex.connectedcar.entities.DTCEntity).\n"
                  + " Expected:\n" + _infoDtc + "\n"
                  + " Found:\n" + _existingDtc);
        }
        // EventType is TEXT here, while eventType is INTEGER in fuel, temperature and dtc. Each
        // table is checked only against its own declaration.
        final HashMap<String, TableInfo.Column> _columnsBattery = new HashMap<String, TableInfo.Column>(8);
        _columnsBattery.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBattery.put("BatteryVolt", new TableInfo.Column("BatteryVolt", "REAL", true, 0));
        _columnsBattery.put("BatteryUnit", new TableInfo.Column("BatteryUnit", "TEXT", false, 0));
        _columnsBattery.put("EventType", new TableInfo.Column("EventType", "TEXT", false, 0));
        _columnsBattery.put("BatteryStatus", new TableInfo.Column("BatteryStatus", "INTEGER", true, 0));
        _columnsBattery.put("isUpdatable", new TableInfo.Column("isUpdatable", "INTEGER", true, 0));
        _columnsBattery.put("SeverityLevel", new TableInfo.Column("SeverityLevel", "INTEGER", true, 0));
        _columnsBattery.put("vehicleId", new TableInfo.Column("vehicleId", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBattery = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBattery = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBattery = new TableInfo("Battery", _columnsBattery, _foreignKeysBattery, _indicesBattery);
        final TableInfo _existingBattery = TableInfo.read(_db, "Battery");
        if (! _infoBattery.equals(_existingBattery)) {
          throw new IllegalStateException("Migration didn't properly handle Battery(com.brimebex.connectedcar.signalR.models.DashboardVehicleBatteryStatus).\n"
                  + " Expected:\n" + _infoBattery + "\n"
                  + " Found:\n" + _existingBattery);
        }
        // activeFrom and activeTo have notNull false, matching their nullable INTEGER
        // declarations.
        final HashMap<String, TableInfo.Column> _columnsZone = new HashMap<String, TableInfo.Column>(15);
        _columnsZone.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsZone.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsZone.put("placeName", new TableInfo.Column("placeName", "TEXT", false, 0));
        _columnsZone.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsZone.put("center", new TableInfo.Column("center", "TEXT", false, 0));
        _columnsZone.put("radius", new TableInfo.Column("radius", "INTEGER", true, 0));
        _columnsZone.put("color", new TableInfo.Column("color", "INTEGER", true, 0));
        _columnsZone.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsZone.put("activeFrom", new TableInfo.Column("activeFrom", "INTEGER", false, 0));
        _columnsZone.put("activeTo", new TableInfo.Column("activeTo", "INTEGER", false, 0));
        _columnsZone.put("typeKey", new TableInfo.Column("typeKey", "TEXT", false, 0));
        _columnsZone.put("IsOneDay", new TableInfo.Column("IsOneDay", "INTEGER", true, 0));
        _columnsZone.put("driverIds", new TableInfo.Column("driverIds", "TEXT", false, 0));
        _columnsZone.put("isNotFromDriverProfile", new TableInfo.Column("isNotFromDriverProfile", "INTEGER", true, 0));
        _columnsZone.put("vehicleIds", new TableInfo.Column("vehicleIds", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysZone = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesZone = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoZone = new TableInfo("zone", _columnsZone, _foreignKeysZone, _indicesZone);
        final TableInfo _existingZone = TableInfo.read(_db, "zone");
        if (! _infoZone.equals(_existingZone)) {
          throw new IllegalStateException("Migration didn't properly handle zone(com.brimebex.connectedcar.entities.ZoneEntity).\n"
                  + " Expected:\n" + _infoZone + "\n"
                  + " Found:\n" + _existingZone);
        }
        // expiryDate is a nullable INTEGER, while vehicleId and driverId are INTEGER NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsDocument = new HashMap<String, TableInfo.Column>(10);
        _columnsDocument.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDocument.put("vehicleId", new TableInfo.Column("vehicleId", "INTEGER", true, 0));
        _columnsDocument.put("driverId", new TableInfo.Column("driverId", "INTEGER", true, 0));
        _columnsDocument.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsDocument.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsDocument.put("expiryDate", new TableInfo.Column("expiryDate", "INTEGER", false, 0));
        _columnsDocument.put("formattedDate", new TableInfo.Column("formattedDate", "TEXT", false, 0));
        _columnsDocument.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0));
        _columnsDocument.put("fileExtension", new TableInfo.Column("fileExtension", "TEXT", false, 0));
        _columnsDocument.put("fileUrl", new TableInfo.Column("fileUrl", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDocument = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDocument = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDocument = new TableInfo("document", _columnsDocument, _foreignKeysDocument, _indicesDocument);
        final TableInfo _existingDocument = TableInfo.read(_db, "document");
        if (! _infoDocument.equals(_existingDocument)) {
          throw new IllegalStateException("Migration didn't properly handle document(com.brimebex.connectedcar.entities.DocumentEntity).\n"
                  + " Expected:\n" + _infoDocument + "\n"
                  + " Found:\n" + _existingDocument);
        }
        // compositeKey is added last, yet it is the only NOT NULL column and the only one at
        // position 1. The map is keyed by name, so the order of the put calls does not affect the
        // comparison.
        final HashMap<String, TableInfo.Column> _columnsConfigurationEntity = new HashMap<String, TableInfo.Column>(5);
        _columnsConfigurationEntity.put("key", new TableInfo.Column("key", "TEXT", false, 0));
        _columnsConfigurationEntity.put("groupConf", new TableInfo.Column("groupConf", "TEXT", false, 0));
        _columnsConfigurationEntity.put("valueEnglish", new TableInfo.Column("valueEnglish", "TEXT", false, 0));
        _columnsConfigurationEntity.put("valueArabic", new TableInfo.Column("valueArabic", "TEXT", false, 0));
        _columnsConfigurationEntity.put("compositeKey", new TableInfo.Column("compositeKey", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConfigurationEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConfigurationEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConfigurationEntity = new TableInfo("ConfigurationEntity", _columnsConfigurationEntity, _foreignKeysConfigurationEntity, _indicesConfigurationEntity);
        final TableInfo _existingConfigurationEntity = TableInfo.read(_db, "ConfigurationEntity");
        if (! _infoConfigurationEntity.equals(_existingConfigurationEntity)) {
          throw new IllegalStateException("Migration didn't properly handle ConfigurationEntity(com.brimebex.connectedcar.entities.ConfigurationEntity).\n"
                  + " Expected:\n" + _infoConfigurationEntity + "\n"
                  + " Found:\n" + _existingConfigurationEntity);
        }
        // Description has a capital D here, while RoleEntity below uses lowercase description. The
        // names are compared as spelt.
        final HashMap<String, TableInfo.Column> _columnsFeatureGroupEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsFeatureGroupEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFeatureGroupEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsFeatureGroupEntity.put("Description", new TableInfo.Column("Description", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeatureGroupEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeatureGroupEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFeatureGroupEntity = new TableInfo("FeatureGroupEntity", _columnsFeatureGroupEntity, _foreignKeysFeatureGroupEntity, _indicesFeatureGroupEntity);
        final TableInfo _existingFeatureGroupEntity = TableInfo.read(_db, "FeatureGroupEntity");
        if (! _infoFeatureGroupEntity.equals(_existingFeatureGroupEntity)) {
          throw new IllegalStateException("Migration didn't properly handle FeatureGroupEntity(com.brimebex.connectedcar.entities.FeatureGroupEntity).\n"
                  + " Expected:\n" + _infoFeatureGroupEntity + "\n"
                  + " Found:\n" + _existingFeatureGroupEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsRoleEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsRoleEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRoleEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsRoleEntity.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoleEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoleEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRoleEntity = new TableInfo("RoleEntity", _columnsRoleEntity, _foreignKeysRoleEntity, _indicesRoleEntity);
        final TableInfo _existingRoleEntity = TableInfo.read(_db, "RoleEntity");
        if (! _infoRoleEntity.equals(_existingRoleEntity)) {
          throw new IllegalStateException("Migration didn't properly handle RoleEntity(com.brimebex.connectedcar.entities.RoleEntity).\n"
                  + " Expected:\n" + _infoRoleEntity + "\n"
                  + " Found:\n" + _existingRoleEntity);
        }
        // userId is TEXT, NOT NULL and the only key column.
        final HashMap<String, TableInfo.Column> _columnsEventsLog = new HashMap<String, TableInfo.Column>(4);
        _columnsEventsLog.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
        _columnsEventsLog.put("eventName", new TableInfo.Column("eventName", "TEXT", false, 0));
        _columnsEventsLog.put("event", new TableInfo.Column("event", "TEXT", false, 0));
        _columnsEventsLog.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventsLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEventsLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEventsLog = new TableInfo("EventsLog", _columnsEventsLog, _foreignKeysEventsLog, _indicesEventsLog);
        final TableInfo _existingEventsLog = TableInfo.read(_db, "EventsLog");
        if (! _infoEventsLog.equals(_existingEventsLog)) {
          throw new IllegalStateException("Migration didn't properly handle EventsLog(com.brimebex.connectedcar.database.entities.EventsLog).\n"
                  + " Expected:\n" + _infoEventsLog + "\n"
                  + " Found:\n" + _existingEventsLog);
        }
        // key is TEXT, NOT NULL and the only key column; both value columns are nullable.
        final HashMap<String, TableInfo.Column> _columnsErrorMessage = new HashMap<String, TableInfo.Column>(3);
        _columnsErrorMessage.put("key", new TableInfo.Column("key", "TEXT", true, 1));
        _columnsErrorMessage.put("valueEnglish", new TableInfo.Column("valueEnglish", "TEXT", false, 0));
        _columnsErrorMessage.put("valueArabic", new TableInfo.Column("valueArabic", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysErrorMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesErrorMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoErrorMessage = new TableInfo("ErrorMessage", _columnsErrorMessage, _foreignKeysErrorMessage, _indicesErrorMessage);
        final TableInfo _existingErrorMessage = TableInfo.read(_db, "ErrorMessage");
        if (! _infoErrorMessage.equals(_existingErrorMessage)) {
          throw new IllegalStateException("Migration didn't properly handle ErrorMessage(com.brimebex.connectedcar.database.entities.ErrorMessage).\n"
                  + " Expected:\n" + _infoErrorMessage + "\n"
                  + " Found:\n" + _existingErrorMessage);
        }
        // The last table checked, with twenty-three columns. Its error message ties it to
        // MaintenanceEventEntity.
        final HashMap<String, TableInfo.Column> _columnsEvent = new HashMap<String, TableInfo.Column>(23);
        _columnsEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEvent.put("ExpiryDate", new TableInfo.Column("ExpiryDate", "INTEGER", false, 0));
        _columnsEvent.put("OdometerReading", new TableInfo.Column("OdometerReading", "INTEGER", true, 0));
        _columnsEvent.put("OdometerThreshold", new TableInfo.Column("OdometerThreshold", "INTEGER", true, 0));
        _columnsEvent.put("Type", new TableInfo.Column("Type", "INTEGER", true, 0));
        _columnsEvent.put("SendReminder", new TableInfo.Column("SendReminder", "INTEGER", true, 0));
        _columnsEvent.put("Description", new TableInfo.Column("Description", "TEXT", false, 0));
        _columnsEvent.put("DaysThreshold", new TableInfo.Column("DaysThreshold", "INTEGER", true, 0));
        _columnsEvent.put("DateThreshold", new TableInfo.Column("DateThreshold", "INTEGER", false, 0));
        _columnsEvent.put("formattedDate", new TableInfo.Column("formattedDate", "TEXT", false, 0));
        _columnsEvent.put("isHeader", new TableInfo.Column("isHeader", "INTEGER", true, 0));
        _columnsEvent.put("currentDate", new TableInfo.Column("currentDate", "INTEGER", false, 0));
        _columnsEvent.put("Name", new TableInfo.Column("Name", "TEXT", false, 0));
        _columnsEvent.put("Status", new TableInfo.Column("Status", "INTEGER", true, 0));
        _columnsEvent.put("ExpiryFlag", new TableInfo.Column("ExpiryFlag", "INTEGER", true, 0));
        _columnsEvent.put("ThresholdFlag", new TableInfo.Column("ThresholdFlag", "INTEGER", true, 0));
        _columnsEvent.put("mainTitle", new TableInfo.Column("mainTitle", "TEXT", false, 0));
        _columnsEvent.put("secondaryTitle", new TableInfo.Column("secondaryTitle", "TEXT", false, 0));
        _columnsEvent.put("eventImageId", new TableInfo.Column("eventImageId", "INTEGER", true, 0));
        _columnsEvent.put("vehicleId", new TableInfo.Column("vehicleId", "INTEGER", true, 0));
        _columnsEvent.put("idCat", new TableInfo.Column("idCat", "INTEGER", true, 0));
        _columnsEvent.put("Color", new TableInfo.Column("Color", "TEXT", false, 0));
        _columnsEvent.put("formattedName", new TableInfo.Column("formattedName", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvent = new TableInfo("event", _columnsEvent, _foreignKeysEvent, _indicesEvent);
        final TableInfo _existingEvent = TableInfo.read(_db, "event");
        if (! _infoEvent.equals(_existingEvent)) {
          throw new IllegalStateException("Migration didn't properly handle event(com.brimebex.connectedcar.entities.MaintenanceEventEntity).\n"
                  + " Expected:\n" + _infoEvent + "\n"
                  + " Found:\n" + _existingEvent);
        }
      }
    }, "7de8e92b8a29c1225ae92c89f8f494ce", "8a9c625ad112c3f7fe3833c5bb64c148");
    // The builder takes the context and file name from the configuration.
    final SupportSQLiteOpenHelper.Configuration.Builder _builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    // The RoomOpenHelper is the callback that receives the SQLite open, create and upgrade events.
    // A null name gives an in-memory database instead of a file.
    _builder.name(configuration.name)
        .callback(_openCallback);
    // The factory from the configuration builds the actual helper, and Room keeps it as the helper
    // that getOpenHelper returns.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_builder.build());
    return _helper;
  }

  /**
   * Builds the BatteryDaoImpl on the first call and keeps it in batteryDao.
   */
  @Override
  public BatteryDao getBatteryDao() {
    if (batteryDao != null) {
      return batteryDao;
    } else {
      synchronized(this) {
        if(batteryDao == null) {
          batteryDao = new BatteryDaoImpl(this);
        }
        return batteryDao;
      }
    }
  }

  /**
   * Builds the ConfigurationDaoImpl on the first call; later calls return that same object.
   */
  @Override
  public ConfigurationDao getConfigurationDao() {
    if (configurationDao != null) {
      return configurationDao;
    } else {
      synchronized(this) {
        if(configurationDao == null) {
          configurationDao = new ConfigurationDaoImpl(this);
        }
        return configurationDao;
      }
    }
  }

  /**
   * Returns the DeviceDao, building a DeviceDaoImpl into deviceDao on the first call.
   */
  @Override
  public DeviceDao getTripDao() {
    if (deviceDao != null) {
      return deviceDao;
    } else {
      synchronized(this) {
        if(deviceDao == null) {
          deviceDao = new DeviceDaoImpl(this);
        }
        return deviceDao;
      }
    }
  }

  /**
   * Builds the DocumentDaoImpl on the first call and keeps it in documentDao.
   */
  @Override
  public DocumentDao getDocumentDao() {
    if (documentDao != null) {
      return documentDao;
    } else {
      synchronized(this) {
        if(documentDao == null) {
          documentDao = new DocumentDaoImpl(this);
        }
        return documentDao;
      }
    }
  }

  /**
   * Returns the DriverDao, building a DriverDaoImpl into driverDao on the first call.
   */
  @Override
  public DriverDao getNotificationDao() {
    if (driverDao != null) {
      return driverDao;
    } else {
      synchronized(this) {
        if(driverDao == null) {
          driverDao = new DriverDaoImpl(this);
        }
        return driverDao;
      }
    }
  }

  /**
   * Builds the DtcDaoImpl on the first call and keeps it in dtcDao.
   */
  @Override
  public DtcDao getDtcDao() {
    if (dtcDao != null) {
      return dtcDao;
    } else {
      synchronized(this) {
        if(dtcDao == null) {
          dtcDao = new DtcDaoImpl(this);
        }
        return dtcDao;
      }
    }
  }

  /**
   * Builds the ErrorMessageDaoImpl on the first call and keeps it in errorMessageDao.
   */
  @Override
  public ErrorMessageDao getErrorMessageDao() {
    if (errorMessageDao != null) {
      return errorMessageDao;
    } else {
      synchronized(this) {
        if(errorMessageDao == null) {
          errorMessageDao = new ErrorMessageDaoImpl(this);
        }
        return errorMessageDao;
      }
    }
  }
}
