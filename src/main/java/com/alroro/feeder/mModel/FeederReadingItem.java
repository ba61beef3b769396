/*
 * Holds one feeder meter reading row as text: dates, feeder and substation names, readings,
 * consumption, meter details, category, MF and total, each with a getter and setter. Every value
 * is a String, so any number parsing or formatting happens in callers. Implementing Serializable
 * lets a whole item go through Java serialization as long as every field stays serializable.
 */
package com.alroro.feeder.mModel;

import java.io.Serializable;

public class FeederReadingItem implements Serializable {


    /**
     * Field names start with capitals and match their getter and setter names, so Date here is a
     * String field, not java.util.Date.
     */
    private String Date;
    private String FeederName;
    private String SubStationName;
    private String CurrentReading;
    private String PreviousReading;
    private String Consumption;
    private String FeederType;
    private String MeterMake;
    private String MeterSerailNo;
    /**
     * These four fields share one declaration and, like the rest, stay null until their setter is
     * called.
     */
    private String Category, PreviousDate, MF, Total;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getFeederName() {
        return FeederName;
    }

    public void setFeederName(String feederName) {
        FeederName = feederName;
    }

    public String getSubStationName() {
        return SubStationName;
    }

    public void setSubStationName(String subStationName) {
        SubStationName = subStationName;
    }

    public String getCurrentReading() {
        return CurrentReading;
    }

    public void setCurrentReading(String currentReading) {
        CurrentReading = currentReading;
    }

    public String getPreviousReading() {
        return PreviousReading;
    }

    public void setPreviousReading(String previousReading) {
        PreviousReading = previousReading;
    }

    public String getConsumption() {
        return Consumption;
    }

    public void setConsumption(String consumption) {
        Consumption = consumption;
    }

    public String getFeederType() {
        return FeederType;
    }

    public void setFeederType(String feederType) {
        FeederType = feederType;
    }

    public String getMeterMake() {
        return MeterMake;
    }

    public void setMeterMake(String meterMake) {
        MeterMake = meterMake;
    }

    public String getMeterSerailNo() {
        return MeterSerailNo;
    }

    public void setMeterSerailNo(String meterSerailNo) {
        MeterSerailNo = meterSerailNo;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getPreviousDate() {
        return PreviousDate;
    }

    public void setPreviousDate(String previousDate) {
        PreviousDate = previousDate;
    }

    public String getMF() {
        return MF;
    }

    /**
     * The parameter has the same name as the field, so the assignment needs this. to reach the
     * field; without it the parameter would only be assigned to itself.
     */
    public void setMF(String MF) {
        this.MF = MF;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }
}
