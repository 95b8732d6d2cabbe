/*
 * Keeps per-user settings in the private SharedPreferences file "messaging.settings", reached
 * through App.getInstance(), and passes through to Firebase for the signed-in user. Account
 * objects are stored as JSON strings written by Gson and read back into the same classes, while
 * scalar settings use the typed put methods. Every write calls commit(), so it runs synchronously
 * and has finished when the method returns. The email and password methods keep nothing: both save
 * methods are empty, and the getters return an empty string or null.
 */
package com.elnerix.nscexamprep.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.GsonBuilder;
import com.elnerix.nscexamprep.App;
import com.elnerix.nscexamprep.models.GoogleAccount;
import com.elnerix.nscexamprep.models.UserAccount;
import com.elnerix.nscexamprep.models.UserInfo;

public class UserService {
    private static final String SETTINGS_NAME = "messaging.settings";
    private static final String EMAIL_ENC = "user_email_enc";
    private static final String PASSWORD_ENC = "user_password_enc";
    private static final String GOOGLE_ACCOUNT = "google_account";
    /**
     * Reads and writes both use this exact key string, so changing its spelling would leave values
     * already stored under it unread.
     */
    private static final String INSTALLATION_DATE = "installaion_date";
    private static final String PROFILE_PIC_PATH = "local_profile_pic";
    private static final String CACHE_ENABLED = "cache_enabled";
    private static final String TEMPUSER = "tempuser";
    private static final String USER_ACCOUNT = "user_account";

    public static void saveEmail(final String email) {
        // Does not store anything.

    }

    public static void savePassword(final String password) {
        // Does not store anything.

    }

    public static String getUserPassword() {
        return "";
    }

    /**
     * The preference is read only to test whether it is empty. Callers get null either way and
     * must handle it.
     */
    public static String getUserEmail() {
        String userEnc = App.getInstance().getSharedPreferences(SETTINGS_NAME, 0)
                .getString(EMAIL_ENC, null);
        if (TextUtils.isEmpty(userEnc))
            return null;
        else
            // The stored value is never returned.
            return null;
    }

    /**
     * Only the account, display name, email, family name and ID are copied into the GoogleAccount,
     * so other fields of the sign-in account are not saved.
     */
    public static void saveGoogleAccount(GoogleSignInAccount account) {
        GoogleAccount googleAccount = new GoogleAccount();
        googleAccount.setAccount(account.getAccount());
        googleAccount.setDisplayName(account.getDisplayName());
        googleAccount.setEmail(account.getEmail());
        googleAccount.setFamilyName(account.getFamilyName());
        googleAccount.setId(account.getId());

        SharedPreferences.Editor editor = App.getInstance()
                .getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(GOOGLE_ACCOUNT, new GsonBuilder().create().toJson(googleAccount));
        editor.commit();
    }

    public static GoogleAccount getGoogleAccount() {
        String account = App.getInstance()
                .getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE)
                .getString(GOOGLE_ACCOUNT, null);

        // Gson returns null for a null JSON string, so this yields null when no account has been
        // saved.
        return new GsonBuilder().create().fromJson(account, GoogleAccount.class);
    }

    /**
     * millis must not be null: putLong takes a primitive long, so unboxing a null Long throws.
     */
    public static void setInstallationDate(final Long millis) {
        SharedPreferences.Editor editor = App.getInstance()
                .getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(INSTALLATION_DATE, millis);
        editor.commit();
    }

    /**
     * Returns 0 when no date has been set.
     */
    public static Long getInstallationDate() {
        return App.getInstance().getSharedPreferences(SETTINGS_NAME, 0)
                .getLong(INSTALLATION_DATE, 0);
    }

    public static void saveProfilePicturePath(final String path) {

        SharedPreferences.Editor editor = App.getInstance()
                .getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PROFILE_PIC_PATH, path);
        editor.commit();
    }

    /**
     * Defaults to the empty string, not null, when no path has been saved.
     */
    public static String getProfilePicturePath() {
        return App.getInstance().getSharedPreferences(SETTINGS_NAME, 0)
                .getString(PROFILE_PIC_PATH, "");
    }

    public static void setCacheEnabledStatus(final boolean cacheEnabled) {
        SharedPreferences.Editor editor = App.getInstance()
                .getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(CACHE_ENABLED, cacheEnabled);
        editor.commit();
    }

    /**
     * Caching reads as disabled until setCacheEnabledStatus(true) has been committed.
     */
    public static boolean getCacheEnabledStatus() {
        return App.getInstance().getSharedPreferences(SETTINGS_NAME, 0)
                .getBoolean(CACHE_ENABLED, false);
    }

    /**
     * Returns FirebaseAuth's current user, or null when no one is signed in.
     */
    public static FirebaseUser getUser() {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        FirebaseUser user = firebaseAuth.getCurrentUser();
        if (user != null) {
            String name = user.getDisplayName();
            String email = user.getEmail();
            Uri photoUrl = user.getPhotoUrl();
        }
        return user;
    }

    public static void saveUserAccount(UserAccount userAccount) {

        SharedPreferences.Editor editor = App.getInstance()
                .getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(USER_ACCOUNT, new GsonBuilder().create().toJson(userAccount));
        editor.commit();
    }

    /**
     * Like getGoogleAccount, returns null when nothing is stored under this key.
     */
    public static UserAccount getUserAccount() {

        String account = App.getInstance()
                .getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE)
                .getString(USER_ACCOUNT, null);

        return new GsonBuilder().create().fromJson(account, UserAccount.class);
    }

    /**
     * Overwrites any earlier temporary user, because only one value is kept under the key.
     */
    public static void saveTempUser(UserInfo user) {

        SharedPreferences.Editor editor = App.getInstance()
                .getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(TEMPUSER, new GsonBuilder().create().toJson(user));
        editor.commit();
    }

    public static UserInfo getTempUser() {

        String user = App.getInstance()
                .getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE)
                .getString(TEMPUSER, null);

        return new GsonBuilder().create().fromJson(user, UserInfo.class);
    }
}
