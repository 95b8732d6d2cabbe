/*
 * Mutable record of a learner's profile, with accessor pairs and a toMap() that copies every field
 * into a map under its own name. toMap is marked with Firebase's @Exclude, which keeps it out of
 * the database's automatic mapping of the class.
 */
package com.elnerix.nscexamprep.models;

import com.google.firebase.database.Exclude;

import java.util.HashMap;
import java.util.Map;

/**
 * The learner's record on the server, written by FireBaseServices.insertUser and kept locally by
 * AppService.saveUser.
 */
public class User {

    private String uid;
    private String name;
    private String phone;
    private String address;
    private String profilepic;
    /**
     * The timestamps are boxed Long, so an unset time stays null rather than zero.
     */
    private Long created;
    private Long lastmodified;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProfilepic() {
        return profilepic;
    }

    public void setProfilepic(String profilepic) {
        this.profilepic = profilepic;
    }

    public Long getCreated() {
        return created;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public Long getLastmodified() {
        return lastmodified;
    }

    public void setLastmodified(Long lastmodified) {
        this.lastmodified = lastmodified;
    }

    /**
     * The keys match the field names exactly, including the lower-case "profilepic" and
     * "lastmodified". Null fields are put too, since HashMap takes null values, so the map always
     * holds all seven keys.
     */
    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("uid", uid);
        result.put("name", name);
        result.put("phone", phone);
        result.put("address", address);
        result.put("profilepic", profilepic);
        result.put("created", created);
        result.put("lastmodified", lastmodified);
        return result;
    }
}
