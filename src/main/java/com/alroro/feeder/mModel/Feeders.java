/*
 * Realm-persisted record linking a feeder, by numeric id and name, to a user id, with an integer
 * down status.
 */
package com.alroro.feeder.mModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Feeders extends RealmObject{



    /**
     * Realm keys rows by ID, so two objects with the same ID are one stored row; feederID has no
     * such rule and can repeat across rows.
     */
    @PrimaryKey
    private long ID;
    private long feederID;
    private String feederName;
    private String userId;
    private int downStatus;


    /**
     * Realm needs this public no-argument constructor to build instances when reading from the
     * database.
     */
    public Feeders() {
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public long getFeederID() {
        return feederID;
    }

    public void setFeederID(long FeederID) {
        this.feederID = FeederID;
    }

    public String getFeederName() {
        return feederName;
    }

    public void setFeederName(String feederName) {
        this.feederName = feederName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getDownStatus() {
        return downStatus;
    }

    public void setDownStatus(int downStatus) {
        this.downStatus = downStatus;
    }
}
