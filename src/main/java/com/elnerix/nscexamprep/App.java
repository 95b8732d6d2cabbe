package com.elnerix.nscexamprep;

import android.app.Application;
import android.content.Context;

import com.facebook.j_2;
import com.facebook.stetho.Stetho;
import com.google.firebase.database.b_2;
import com.google.firebase.database.c_2;

import logging.EventLogger;
import multidex.MultiDexInstaller;

public class App extends Application {

    private static App instance;

    private b_2 database;


    /**
     * Returns null until onCreate has run, so callers must not reach this before the application
     * is created.
     */
    public static App getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so whatever this installs is in place before any of the startup
        // calls there.
        MultiDexInstaller.install(this);
    }

    public b_2 getDatabase() {
            return database;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Stetho.initializeWithDefaults(this);

        j_2.v(getApplicationContext());// initialize
        EventLogger.init(this);

        database = c_2.b().e();
        com.google.firebase.storage.a_2.b().e();
    }

    public static String getSubject() {
        return "science";
    }
}
