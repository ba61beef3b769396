/*
 * Plain in-memory holder for a feeder's open status: substation, feeder name, status, status date,
 * open time and feeder id, all as text with getters and setters. Unlike the other model classes it
 * is neither a RealmObject nor Serializable nor Parcelable.
 */
package com.alroro.feeder.mModel;

public class OpenFeeder {

    private String subStation;
    private String feederName;
    private String feederStatus;
    private String statusDate;
    private String openTime;
    /**
     * Held as a String, whereas Feeders and Reading keep feederID as a long, so matching against
     * them needs a conversion.
     */
    private String feederID;

    public String getSubStation() {
        return subStation;
    }

    public void setSubStation(String subStation) {
        this.subStation = subStation;
    }

    public String getFeederName() {
        return feederName;
    }

    public void setFeederName(String feederName) {
        this.feederName = feederName;
    }

    public String getFeederStatus() {
        return feederStatus;
    }

    public void setFeederStatus(String feederStatus) {
        this.feederStatus = feederStatus;
    }

    public String getStatusDate() {
        return statusDate;
    }

    public void setStatusDate(String statusDate) {
        this.statusDate = statusDate;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getFeederID() {
        return feederID;
    }

    public void setFeederID(String feederID) {
        this.feederID = feederID;
    }
}
