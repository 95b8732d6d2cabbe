/*
 * Keeps the app's small persistent state (flags, version numbers, the chosen paper, the signed-in
 * user and a push token) as key/value pairs in one private SharedPreferences file, and can reset
 * the local database. Every accessor is static and reaches the preferences through
 * App.getInstance(), so the application object must exist before any call. Getters return a fixed
 * default when a key was never written. Setters write with commit(), which finishes the disk write
 * before returning, so a value saved here is readable at once from anywhere. User objects are
 * stored as Gson JSON text, and DashboardService opens the same file name, so both classes share
 * one key space.
 */
package com.elnerix.nscexamprep.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.GsonBuilder;
import com.elnerix.nscexamprep.App;
import com.elnerix.nscexamprep.models.User;
import com.elnerix.nscexamprep.models.UserData;
import com.elnerix.nscexamprep.science.R;

import database.DaoMaster;

public class AppService {

    /**
     * DashboardService opens a file with this same name, so renaming it here leaves every value
     * stored under the old name unreadable to this class.
     */
    private static final String SETTINGS_NAME = "nscapp.settings";
    private static final String USER = "user";
    private static final String USER_KEY = "user_key";
    private static final String USER_DATA = "user_data";
    /**
     * These key strings are the on-disk contract: changing one makes the getter fall back to its
     * default, because the value stored under the old key is no longer found.
     */
    private static final String APP_CONTENT_VERSION = "appcontentversion";
    private static final String APP_CONFIG_LOCAL_VERSION = "app_config_local_version";
    private static final String APP_CONFIG_SERVER_VERSION = "app_config_server_version";
    private static final String APP_EXPIRY_DATE = "app_expiry_date";
    private static final String APP_FORCE_UPDATE_VERSION = "app_force_update_version";
    private static final String MUSIC_SETTINGS = "music_settings";
    private static final String IS_FIRST_TIME_USER = "isFirstTimeUser";
    private static final String IS_Hardware_Accelerated_Enable = "ishardwareAcceleratedEnable";
    private static final String DATABASE_STATUS = "is_update_db";
    private static final String DOWNLOAD_STATUS = "is_downloaded";
    private static final String FROZEN_STATUS = "frozen_status";
    private static final String FCM_TOKEN = "fcm_token";
    private static final String VERSION = "version";
    private static final String APP_VERSION = "appversion";
    private static final String APP_CONTENT_CHEMISTRY_SERVER_VERSION = "chemistryserverversion";

    private static final String APP_CONTENT_PHYSICS_SERVER_VERSION = "physicsserverversion";
    private static final String APP_CONTENT_MATHS_SERVER_VERSION = "mathsserverversion";
    private static final String APP_REFERRER = "nsc_data";
    //   **var to capture paper selection in NSC science**
 public static void savePaper(String paper){
    // Stored under the literal key "paper", not a constant; DashboardService keeps a separate
    // drawer choice under "selected_paper", so the two can differ.
    SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
    editor.putString("paper",paper);
    editor.commit();
}
 public static String getPaper()
 {
     SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
     // With nothing saved this returns "1", which FireBaseMessagingServices maps to Physics.
     String p = sharedPreferences.getString("paper", "1");
     return p;
 }

    public static void setDatabaseStatus(boolean status) {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(DATABASE_STATUS, status);
        editor.commit();
    }

    /**
     * Reads false until setDatabaseStatus(true) is called, and dropTables sets it back to false
     * after emptying the tables.
     */
    public static boolean isUpdateDatabase() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        boolean status = sharedPreferences.getBoolean(DATABASE_STATUS, false);
        return status;
    }

    public static void setDownloadStatus(boolean status) {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(DOWNLOAD_STATUS, status);
        editor.commit();
    }

    public static boolean isDownloaded() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        boolean status = sharedPreferences.getBoolean(DOWNLOAD_STATUS, false);
        return status;
    }

    public static void setAppForzenStatus(boolean isFrozen) {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(FROZEN_STATUS, isFrozen);
        editor.commit();
    }

    public static boolean isFrozen() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        boolean status = sharedPreferences.getBoolean(FROZEN_STATUS, false);
        return status;
    }

    public static void setIsFirstTimeUser(boolean status) {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(IS_FIRST_TIME_USER, status);
        editor.commit();
    }

    /**
     * A fresh install reads false here until something calls setIsFirstTimeUser(true).
     */
    public static boolean isFirstTimeUser() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        boolean status = sharedPreferences.getBoolean(IS_FIRST_TIME_USER, false);
        return status;
    }

    public static void setHardwareAccelerated(boolean status) {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(IS_Hardware_Accelerated_Enable, status);
        editor.commit();
    }


    public static boolean isHardwareAcceleratedEnable() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        boolean status = sharedPreferences.getBoolean(IS_Hardware_Accelerated_Enable, false);
        return status;
    }

    public static Long getAppContentVersion() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        // The default of 9 matches the default of the three subject server versions below, so all
        // four read 9 before anything is saved.
        Long appVersion = sharedPreferences.getLong(APP_CONTENT_VERSION, 9);
        return appVersion;
    }

    public static Long getAppConfigLocalVersion() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        Long contentVersion = sharedPreferences.getLong(APP_CONFIG_LOCAL_VERSION, 0);
        return contentVersion;
    }

    public static Long getAppConfigServerVersion() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        Long contentVersion = sharedPreferences.getLong(APP_CONFIG_SERVER_VERSION, 0);
        return contentVersion;
    }

    public static Long getAppExpiryDate() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        // This constant is returned only while saveAppExpiryDate has never stored a value.
        Long contentVersion = sharedPreferences.getLong(APP_EXPIRY_DATE, 1924972199000L);
        return contentVersion;
    }

    public static Long getAppForceUpdateVersion() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        // Reads 10 until saveAppForceUpdateVersion stores a value.
        Long contentVersion = sharedPreferences.getLong(APP_FORCE_UPDATE_VERSION, 10);
        return contentVersion;
    }

    public static String getFcmToken() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        // An absent token reads as the empty string rather than null.
        String fcmToken = sharedPreferences.getString(FCM_TOKEN, "");
        return fcmToken;
    }

    public static String getAppVersion() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        String appVersion = sharedPreferences.getString(APP_VERSION, "");
        return appVersion;
    }

    public static Float getVersion() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        // Reads 0 until saveVersion has parsed and stored the version string.
        Float version = sharedPreferences.getFloat(VERSION, 0);
        return version;
    }

    public static Long getChemistryContentServerVersion() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        Long chemistryContentServerVersion = sharedPreferences.getLong(APP_CONTENT_CHEMISTRY_SERVER_VERSION, 9);
        return chemistryContentServerVersion;
    }

    public static Long getPhysicsContentServerVersion() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        Long physicsContentServerVersion = sharedPreferences.getLong(APP_CONTENT_PHYSICS_SERVER_VERSION, 9);
        return physicsContentServerVersion;
    }

    public static Long getMathsContentServerVersion() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        Long mathsContentServerVersion = sharedPreferences.getLong(APP_CONTENT_MATHS_SERVER_VERSION, 9);
        return mathsContentServerVersion;
    }

    public static boolean isMute() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        // The mute flag is kept under the MUSIC_SETTINGS key and reads false, not muted, until
        // setMute(true) is called.
        boolean enabled = sharedPreferences.getBoolean(MUSIC_SETTINGS, false);
        return enabled;
    }

    public static void setMute(boolean status) {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(MUSIC_SETTINGS, status);
        editor.commit();
    }


    /**
     * The save methods without public can be called only from classes in this package.
     */
    static void saveUserKey(String key) {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(USER_KEY, key);
        editor.commit();
    }

    /**
     * The key comes from the caller and lands in the same file as every constant above and
     * DashboardService's keys, so a caller key equal to one of them overwrites that setting.
     */
    public static void saveKeyUrl(String key, String value) {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getKeyUrl(String key) {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        // Returns "" for a key that was never saved.
        String url = sharedPreferences.getString(key, "");
        return url;
    }


    static String getUserKey() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        String k = sharedPreferences.getString(USER_KEY, "");
        return k;
    }

    static void saveUser(User user) {
        SharedPreferences.Editor e = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        // The whole User is written as one JSON string, so each save replaces the previous user
        // completely.
        e.putString(USER, new GsonBuilder().create().toJson(user));
        e.commit();
    }

    public static User getUser() {
        SharedPreferences sharedPreference =  App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        // With no user saved, null reaches Gson's fromJson, which returns null for null input, so
        // getUser returns null until saveUser has run.
        String temp = sharedPreference.getString(USER, null);
        User p = new GsonBuilder().create().fromJson(temp, User.class);
        return p;
    }

    public static void saveUserData(UserData userData) {
        SharedPreferences.Editor e = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        e.putString(USER_DATA, new GsonBuilder().create().toJson(userData));
        e.commit();
    }

    public static UserData getUserData() {
        SharedPreferences sharedPreference =  App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        // As in getUser, this returns null until saveUserData has stored something.
        String temp = sharedPreference.getString(USER_DATA, null);
        UserData p = new GsonBuilder().create().fromJson(temp, UserData.class);
        return p;
    }

    public static void saveAppContentVersion(Long appVersion) {
        SharedPreferences.Editor editor =  App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        // The Long is unboxed for putLong, so passing null here or to any Long save method below
        // throws a NullPointerException.
        editor.putLong(APP_CONTENT_VERSION, appVersion);
        editor.commit();
    }

    public static void saveAppConfigLocalVersion(Long appContentVersion) {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(APP_CONFIG_LOCAL_VERSION, appContentVersion);
        editor.commit();
    }

    static void saveAppConfigServerVersion(Long appContentVersion) {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(APP_CONFIG_SERVER_VERSION, appContentVersion);
        editor.commit();
    }

    public static void saveAppExpiryDate(Long appContentVersion) {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(APP_EXPIRY_DATE, appContentVersion);
        editor.commit();
    }

    public static void saveAppForceUpdateVersion(Long appContentVersion) {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(APP_FORCE_UPDATE_VERSION, appContentVersion);
        editor.commit();
    }

    static void saveFcmToken(String token) {
        SharedPreferences.Editor editor =  App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(FCM_TOKEN, token);
        editor.commit();
    }

    static void saveAppVersion(String version) {
        SharedPreferences.Editor editor =  App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(APP_VERSION, version);
        editor.commit();
    }

    public static void saveVersion(Context context) {
        SharedPreferences.Editor editor =  App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        // The version resource must parse as a float: "1.5" is stored as 1.5f, and a non-numeric
        // string throws NumberFormatException before anything is written.
        editor.putFloat(VERSION, Float.parseFloat(context.getString(R.string.version)));
        editor.commit();
    }

    static void saveChemistryContentServerVersion(Long appContentVersion) {
        SharedPreferences.Editor editor =  App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(APP_CONTENT_CHEMISTRY_SERVER_VERSION, appContentVersion);
        editor.commit();
    }

    static void savePhysicsContentServerVersion(Long appContentVersion) {
        SharedPreferences.Editor editor =  App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(APP_CONTENT_PHYSICS_SERVER_VERSION, appContentVersion);
        editor.commit();
    }

    static void saveMathsContentServerVersion(Long appContentVersion) {
        SharedPreferences.Editor editor =  App.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(APP_CONTENT_MATHS_SERVER_VERSION, appContentVersion);
        editor.commit();
    }

    public static void dropTables(Context context) {
        SQLiteDatabase db;
        // Opens the database file named "nsc-app"; the reset affects only that file.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "nsc-app", null);
        db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        // Passing true drops only the tables that exist, and the create call's true skips any that
        // already exist, so the reset also succeeds on a new, empty database.
        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, true);
        // The tables are empty now: until an import succeeds again, start-up does a full load.
        setDatabaseStatus(false);
        // Closing the helper releases the writable connection opened above once the reset is
        // finished.
        helper.close();
    }


}
