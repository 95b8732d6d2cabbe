/*
 * Collects device and app details: serial, modal, manufacturer, SDK and release strings, a
 * location name with latitude and longitude, an app version and an FCM token. toMap turns them
 * into a String-keyed map. Fields are set one by one through setters, and toMap and toString only
 * read them.
 */
package com.elnerix.nscexamprep.models;

import java.util.HashMap;
import java.util.Map;

import com.google.firebase.database.Exclude;

public class UserData {

    private String serial;
    private String modal;
    private String manufacturer;
    private String sdk;
    private String release;
    private String location;
    /**
     * latitude and longitude are primitive doubles, so they default to 0.0 and are never null,
     * unlike the String fields.
     */
    private double latitude;
    private double longitude;
    private String appversion;
    private String fcmtoken;

    public String getAppversion() {
        return appversion;
    }

    public String getFcmtoken() {
        return fcmtoken;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocation() {
        return location;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModal() {
        return modal;
    }

    public String getRelease() {
        return release;
    }

    public String getSdk() {
        return sdk;
    }

    public String getSerial() {
        return serial;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public void setFcmtoken(String fcmtoken) {
        this.fcmtoken = fcmtoken;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModal(String modal) {
        this.modal = modal;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    @Exclude
    public Map<String, Object> toMap() {
        // All ten fields go in under their own names; the doubles are boxed to Double, and a null
        // String is stored as a null value, which HashMap accepts.
        HashMap<String, Object> result = new HashMap<>();
        result.put("serial", serial);
        result.put("manufacturer", manufacturer);
        result.put("sdk", sdk);
        result.put("release", release);
        result.put("location", location);
        result.put("modal", this.modal);
        result.put("latitude", latitude);
        result.put("longitude", longitude);
        result.put("appversion", appversion);
        result.put("fcmtoken", fcmtoken);
        return result;
    }

    @Override
    public String toString() {
        // Strings are printed in quotes and the doubles without, so an unset String prints as
        // 'null'.
        return "UserData{" +
                "serial='" + serial + '\'' +
                ", modal='" + modal + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", sdk='" + sdk + '\'' +
                ", release='" + release + '\'' +
                ", location='" + location + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", appversion='" + appversion + '\'' +
                ", fcmtoken='" + fcmtoken + '\'' +
                '}';
    }
}
