/*
 * Defines the app's Room database as a singleton stored in the file "motorna.db", together with
 * the chain of schema steps that upgrade older files in place. getInstance registers every
 * Migration with the builder, and Room picks the steps that lead from the file's stored version to
 * the current one. The abstract getters hand out the DAOs that the rest of the app uses to read
 * and write each table, and deleteAllData walks many of them to empty their tables. Because
 * main-thread queries are allowed, callers may run DAO calls on whatever thread they are on.
 */
package com.brimebex.connectedcar.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.brimebex.connectedcar.database.dao.ConfigurationDao;
import com.brimebex.connectedcar.database.dao.DeviceDao;
import com.brimebex.connectedcar.database.dao.DocumentDao;
import com.brimebex.connectedcar.database.dao.DriverDao;
import com.brimebex.connectedcar.database.dao.ErrorMessageDao;
import com.brimebex.connectedcar.database.dao.DtcDao;
import com.brimebex.connectedcar.database.dao.EventsLogDao;
import com.brimebex.connectedcar.database.dao.FeatureGroupDao;
import com.brimebex.connectedcar.database.dao.FuelDao;
import com.brimebex.connectedcar.database.dao.LastTrackingInfoDao;
import com.brimebex.connectedcar.database.dao.RoleDao;
import com.brimebex.connectedcar.database.dao.RoleFeatureBridgeDao;
import com.brimebex.connectedcar.database.dao.MaintenanceEventDao;
import com.brimebex.connectedcar.database.dao.TemperatureDao;
import com.brimebex.connectedcar.database.dao.UserDao;
import com.brimebex.connectedcar.database.dao.VehicleDao;
import com.brimebex.connectedcar.database.dao.BatteryDao;
import com.brimebex.connectedcar.database.dao.ZoneDao;

import d.g.a.Logger;

public abstract class AppDatabase extends RoomDatabase {
    /**
     * Step from version 1 to 2: it adds vehicle columns to device and creates the document, zone,
     * EventsLog, ConfigurationEntity, event, ErrorMessage, FeatureGroupEntity and RoleEntity
     * tables. The added columns are nullable, so rows already in device get NULL in each of them.
     * Room checks the resulting tables against the schema it expects after migrating, so every
     * name, type and primary key written here has to agree with the matching entity or opening the
     * database fails.
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE device ADD COLUMN vehicleId INTEGER");
            database.execSQL("ALTER TABLE device ADD COLUMN vehicleName TEXT");
            database.execSQL("ALTER TABLE device ADD COLUMN vehicleModel TEXT");
            database.execSQL("ALTER TABLE device ADD COLUMN vehicleMake TEXT");
            database.execSQL("ALTER TABLE device ADD COLUMN vehicleYear TEXT");
            database.execSQL("ALTER TABLE device ADD COLUMN vehiclePlateNumber TEXT");
            database.execSQL("ALTER TABLE device ADD COLUMN vehicleStatus INTEGER");
            database.execSQL("ALTER TABLE device ADD COLUMN vehicleImageURL TEXT");
            database.execSQL("create table document( id INTEGER primary key , vehicleId INTEGER , driverId INTEGER , name TEXT , description TEXT , expiryDate INTEGER , formattedDate TEXT , fileName TEXT , fileExtension TEXT , fileUrl TEXT )");
            database.execSQL("CREATE TABLE zone( id INTEGER primary key , name TEXT , placeName TEXT , description TEXT , center TEXT , radius INTEGER , color INTEGER , type INTEGER , activeFrom INTEGER , activeTo INTEGER , typeKey TEXT , IsOneDay INTEGER , driverIds TEXT , isNotFromDriverProfile INTEGER )");
            // EventsLog has userId as its only primary key, so each row needs a distinct userId
            // value.
            database.execSQL("CREATE TABLE EventsLog( userId TEXT primary key , eventName TEXT , event TEXT , createdAt TEXT )");
            database.execSQL("CREATE TABLE ConfigurationEntity( compositeKey TEXT primary key , key TEXT , groupConf TEXT , valueEnglish TEXT , valueArabic TEXT )");
            database.execSQL("CREATE TABLE event( id INTEGER primary key , ExpiryDate INTEGER , OdometerReading INTEGER , OdometerThreshold INTEGER , Type INTEGER , SendReminder INTEGER , Description TEXT , DaysThreshold INTEGER , DateThreshold INTEGER , formattedDate TEXT , isHeader INTEGER , currentDate INTEGER , Name TEXT , Status INTEGER , ExpiryFlag INTEGER , ThresholdFlag INTEGER , mainTitle TEXT , secondaryTitle TEXT , eventImageId INTEGER , vehicleId INTEGER , idCat INTEGER , Color TEXT , formattedName TEXT )");
            database.execSQL("CREATE TABLE ErrorMessage( key TEXT primary key , valueEnglish TEXT , valueArabic TEXT )");
            database.execSQL("CREATE TABLE FeatureGroupEntity( id INTEGER primary key , name TEXT , Description TEXT )");
            database.execSQL("CREATE TABLE RoleEntity( id INTEGER primary key , name TEXT , description TEXT )");
        }
    };
    /**
     * Step 2 to 3 only creates RoleFeatureBridge; each row is keyed by the single compositeKey
     * column, and roleID and featureGroupID are stored as TEXT.
     */
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE RoleFeatureBridge( compositeKey TEXT primary key , roleID TEXT , featureGroupID TEXT , isRequired INTEGER , isAssigned INTEGER , isDisplay INTEGER , isSelectedByUser INTEGER )");
        }
    };
    /**
     * Step 3 to 4 adds a nullable isEnabled flag, so devices stored earlier read NULL there until
     * they are rewritten.
     */
    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE device ADD COLUMN isEnabled INTEGER");
        }
    };
    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE driver ADD COLUMN zonesIds TEXT");
            database.execSQL("ALTER TABLE driver ADD COLUMN documentsIds TEXT");
        }
    };
    private static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE fuel ADD COLUMN FuelLevelUnit TEXT");
        }
    };
    /**
     * Steps are registered from 1 through 6 and from 7 through 13, and Room needs an unbroken
     * chain from the file's version to the target. A file stored at version 6 or lower has no
     * chain past 6, so when the target is 7 or above, destructive fallback drops and recreates it
     * empty rather than upgrading it.
     */
    private static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite refuses to add a NOT NULL column without a default, so these columns carry
            // DEFAULT 0 and every existing vehicle row starts with latitude 0, longitude 0 and
            // speed limit 0.
            database.execSQL("ALTER TABLE vehicle ADD COLUMN Latitude REAL NOT NULL DEFAULT 0 ");
            database.execSQL("ALTER TABLE vehicle ADD COLUMN Longitude REAL NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE zone ADD COLUMN vehicleIds TEXT");
            database.execSQL("ALTER TABLE vehicle ADD COLUMN speedLimit INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE vehicle ADD COLUMN vehicleStatusTime TEXT");
            database.execSQL("ALTER TABLE device ADD COLUMN StartDate TEXT");
            database.execSQL("ALTER TABLE device ADD COLUMN EndDate TEXT");
            database.execSQL("ALTER TABLE device ADD COLUMN DevicePlan TEXT");
            database.execSQL("ALTER TABLE user ADD COLUMN vehiclesId TEXT");
        }
    };
    /**
     * Step 8 to 9 adds GpsCourse as NOT NULL with default 0, so vehicles stored before the upgrade
     * hold course 0.
     */
    private static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE vehicle ADD COLUMN GpsCourse INTEGER NOT NULL DEFAULT 0");
        }
    };
    /**
     * Step 9 to 10: Speed follows the same NOT NULL DEFAULT 0 pattern, while LastCommunicationTime
     * is nullable TEXT and stays NULL for old rows.
     */
    private static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE vehicle ADD COLUMN Speed INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE vehicle ADD COLUMN LastCommunicationTime TEXT");
        }
    };
    /**
     * Step 10 to 11 extends user: fullName stays NULL on old rows, and inviterId becomes 0.
     */
    private static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE user ADD COLUMN fullName TEXT");
            database.execSQL("ALTER TABLE user ADD COLUMN inviterId INTEGER NOT NULL DEFAULT 0");
        }
    };
    /**
     * Steps 11 to 12 and 12 to 13 each add one device flag stored as INTEGER NOT NULL DEFAULT 0,
     * so existing devices start with the flag at 0.
     */
    private static final Migration MIGRATION_11_12 = new Migration(11, 12) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE device ADD COLUMN isHotSpotAvailable INTEGER NOT NULL DEFAULT 0");
        }
    };
    private static final Migration MIGRATION_12_13 = new Migration(12, 13) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE device ADD COLUMN isDTCSupported INTEGER NOT NULL DEFAULT 0");
        }
    };
    /**
     * Shared database, created on the first getInstance call and returned by every later call.
     */
    private static AppDatabase instance;

    /**
     * Builds the database once and then returns the cached object. The application context is
     * handed to Room so the long-lived database never keeps hold of a caller's Context such as an
     * Activity. The builder setup runs only while instance is still null.
     */
    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(context.getApplicationContext(),
                        AppDatabase.class, "motorna.db");
                // Lets DAO calls run on the UI thread; DatabaseTasks readers and
                // UserSession.getRole rely on this to query synchronously.
                builder.allowMainThreadQueries();
                // When no registered chain of Migration steps reaches the target version, Room
                // drops all tables and recreates them, so the stored data is lost instead of the
                // app failing to open the database.
                builder.fallbackToDestructiveMigration();
                builder.addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_7_8, MIGRATION_8_9, MIGRATION_9_10, MIGRATION_10_11, MIGRATION_11_12, MIGRATION_12_13);
                instance = builder.build();
            }

        }
        return instance;
    }

    /**
     * Room generates each getter, and the return type, not the method name, decides which DAO
     * comes back: getTripDao yields the DeviceDao, getDriverDao the FuelDao, getNotificationDao
     * the DriverDao and getFuelDao the VehicleDao.
     */
    public abstract DeviceDao getTripDao();

    public abstract DocumentDao getDocumentDao();

    public abstract TemperatureDao getTemperatureDao();

    public abstract UserDao getUserDao();

    public abstract FuelDao getDriverDao();

    public abstract BatteryDao getBatteryDao();

    public abstract LastTrackingInfoDao getLastTrackingInfoDao();

    public abstract DriverDao getNotificationDao();

    public abstract DtcDao getDtcDao();

    public abstract ZoneDao getZoneDao();

    public abstract VehicleDao getFuelDao();

    public abstract ConfigurationDao getConfigurationDao();

    public abstract EventsLogDao getEventsLogDao();

    public abstract MaintenanceEventDao getMaintenanceEventDao();

    public abstract ErrorMessageDao getErrorMessageDao();

    public abstract RoleDao getRoleDao();

    public abstract FeatureGroupDao getFeatureGroupDao();

    public abstract RoleFeatureBridgeDao getRoleFeatureBridgeDao();

    /**
     * Empties tables one DAO call at a time on the calling thread, with no enclosing transaction
     * here. An exception partway through leaves the tables already cleared empty and the rest
     * untouched. Roles, configurations, error messages and last tracking info are not cleared by
     * this method.
     */
    public void deleteAllData() {
        Logger.log("delete data base");
        getNotificationDao().deleteAll();
        getDtcDao().deleteAll();
        getTemperatureDao().deleteAll();
        getBatteryDao().deleteAll();
        getFuelDao().deleteAll();
        getDriverDao().deleteAll();
        getEventsLogDao().clearAll();
        getZoneDao().deleteAll();
        getUserDao().deleteAll();
        getRoleFeatureBridgeDao().deleteAll();
        getFeatureGroupDao().clearAll();

        getTripDao().deleteAll();
        getMaintenanceEventDao().deleteAll();

        getDocumentDao().deleteAll();
        getEventsLogDao().clearAll();
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        return null;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return null;
    }

}
