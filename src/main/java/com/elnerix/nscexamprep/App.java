/*
 * Sets up process-wide services once the app starts. onCreate records the instance, starts Stetho,
 * the Facebook SDK and the event logger, and keeps a root Firebase database reference. getDatabase
 * and getInstance hand these out statically.
 */
package com.elnerix.nscexamprep;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.stetho.Stetho;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

import logging.EventLogger;
import androidx.multidex.MultiDex;

public class App extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null until the Application object has been
     * created.
     */
    private static App instance;

    private DatabaseReference database;


    public static App getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so MultiDex is installed before any of the SDKs
        // below are touched.
        MultiDex.install(this);
    }

    public DatabaseReference getDatabase() {
            return database;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Stetho.initializeWithDefaults(this);

        FacebookSdk.sdkInitialize(getApplicationContext());// initialize
        EventLogger.init(this);

        database = FirebaseDatabase.getInstance().getReference();
        FirebaseStorage.getInstance().getReference();
    }

    public static String getSubject() {
        return "science";
    }
}
