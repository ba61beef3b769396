/*
 * Realm-persisted meter reading for one feeder. It records when the reading was taken and the
 * previous reading date, the feeder and substation it belongs to, and the opening, current and
 * previous readings with consumption, plus the user, upload state and meter state. Plain getters
 * and setters move values in and out, and nothing here computes consumption or changes a status.
 * Callers must fill in every derived value and set serverStatus and meterStatus from the constants
 * below.
 */
package com.alroro.feeder.mModel;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class Reading extends RealmObject{


    /**
     * Realm uses ID as the primary key, so it must be unique per stored row; readingID is a
     * separate value with no such rule.
     */
    @PrimaryKey
    private long ID;

    private long readingID;
    /**
     * Dates and the time slot are stored as text, so their format and any ordering by date depend
     * entirely on what callers write.
     */
    private String readingDate;
    private String prevReadingDate;
    private String timeSlot;
    private String address;
    private long feederID;
    private String feederName;
    private long subStationID;
    private String subStationName;

    /**
     * Numeric readings are doubles and default to 0.0; consumption is stored as given, not worked
     * out here from currentReading minus previousReading.
     */
    private double openingReading;
    private double currentReading;
    private double previousReading;
    private double consumption;

    private String userID;
    /**
     * Both status fields default to 0, which matches none of the constants below, so a freshly
     * created Reading has no server or meter status until one is set.
     */
    private int serverStatus;
    private int meterStatus;
    private String category;
    private double mf;

    @Ignore
    public static final int SERVER_UPLOADED  = 2;
    @Ignore
    public static final int SERVER_PENDING   = 1;

    /**
     * Values for meterStatus run from 1 to 5; the server and meter constants both use 1 and 2, so
     * a number alone does not show which field it belongs to.
     */
    @Ignore
    public static final int METER_OK           = 1;
    @Ignore
    public static final int METER_DEFECTIVE    = 2;
    @Ignore
    public static final int METER_NOT_INSTALLED = 3;
    @Ignore
    public static final int ROUND_COMPLETE       = 4;
    @Ignore
    public static final int METER_CHANGE        = 5;


    public Reading() {
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public long getReadingID() {
        return readingID;
    }

    public void setReadingID(long readingID) {
        this.readingID = readingID;
    }

    public String getReadingDate() {
        return readingDate;
    }

    public void setReadingDate(String readingDate) {
        this.readingDate = readingDate;
    }

    public String getPrevReadingDate() {
        return prevReadingDate;
    }

    public void setPrevReadingDate(String prevReadingDate) {
        this.prevReadingDate = prevReadingDate;
    }

    public String getTimeSlot() {
        return timeSlot;
    }

    public void setTimeSlot(String timeSlot) {
        this.timeSlot = timeSlot;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getFeederID() {
        return feederID;
    }

    public void setFeederID(long feederID) {
        this.feederID = feederID;
    }

    public String getFeederName() {
        return feederName;
    }

    public void setFeederName(String feederName) {
        this.feederName = feederName;
    }

    public long getSubStationID() {
        return subStationID;
    }

    public void setSubStationID(long subStationID) {
        this.subStationID = subStationID;
    }

    public String getSubStationName() {
        return subStationName;
    }

    public void setSubStationName(String subStationName) {
        this.subStationName = subStationName;
    }

    public double getOpeningReading() {
        return openingReading;
    }

    public void setOpeningReading(double openingReading) {
        this.openingReading = openingReading;
    }

    public double getCurrentReading() {
        return currentReading;
    }

    public void setCurrentReading(double currentReading) {
        this.currentReading = currentReading;
    }

    public double getPreviousReading() {
        return previousReading;
    }

    public void setPreviousReading(double previousReading) {
        this.previousReading = previousReading;
    }

    public double getConsumption() {
        return consumption;
    }

    public void setConsumption(double consumption) {
        this.consumption = consumption;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(int serverStatus) {
        this.serverStatus = serverStatus;
    }

    public int getMeterStatus() {
        return meterStatus;
    }

    public void setMeterStatus(int meterStatus) {
        this.meterStatus = meterStatus;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public double getMf() {
        return mf;
    }

    public void setMf(double mf) {
        this.mf = mf;
    }
}
