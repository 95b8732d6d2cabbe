/*
 * Holds a user's profile: uid, student id, phone, role, profile picture string, created and
 * last-modified values, a device count, an accounts map from String to Integer, and a device id.
 * The setters fill it, and toMap builds a String-keyed map from part of it. It implements
 * Serializable, and every field type is itself serializable.
 */
package com.elnerix.nscexamprep.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import com.google.firebase.database.Exclude;

public class UserInfo implements Serializable {

    private String uid;
    private String studentId;
    private String phone;
    private String role;
    private String profilepic;
    private Long created;
    private Long lastmodified;
    /**
     * deviceCount is a primitive int and defaults to 0, while the other fields default to null.
     */
    private int deviceCount;
    private HashMap<String, Integer> accounts;
    private String deviceId;

    public HashMap<String, Integer> getAccounts() {
        return accounts;
    }

    public Long getCreated() {
        return created;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Long getLastmodified() {
        return lastmodified;
    }

    public String getPhone() {
        return phone;
    }

    public String getProfilepic() {
        return profilepic;
    }

    public String getRole() {
        return role;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getUid() {
        return uid;
    }

    public void setAccounts(HashMap<String, Integer> accounts) {
        this.accounts = accounts;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLastmodified(Long lastmodified) {
        this.lastmodified = lastmodified;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProfilepic(String profilepic) {
        this.profilepic = profilepic;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Exclude
    public Map<String, Object> toMap() {
        // studentId is stored under the key "name", followed by phone, role, profilepic, created,
        // lastmodified and uid. deviceCount, accounts and deviceId are not put in the map, so
        // anything written from it carries only these seven keys.
        HashMap<String, Object> result = new HashMap<>();
        result.put("name", this.studentId);
        result.put("phone", this.phone);
        result.put("role", this.role);
        result.put("profilepic", this.profilepic);
        result.put("created", this.created);
        result.put("lastmodified", this.lastmodified);
        result.put("uid", uid);
        return result;
    }

    @Override
    public String toString() {
        // Prints with the prefix User{, labelling studentId as name and role as address, and
        // leaves out deviceCount, accounts and deviceId.
        return "User{" +
                "uid='" + uid + '\'' +
                ", name='" + studentId + '\'' +
                ", phone='" + phone + '\'' +
                ", address='" + role + '\'' +
                ", profilepic='" + profilepic + '\'' +
                ", created=" + created +
                ", lastmodified=" + lastmodified +
                '}';
    }
}
