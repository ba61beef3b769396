/*
 * Holds a visitor entry with photo path, date and time, visitor and employee details, purpose and
 * address. It implements Parcelable so it can be sent between Android components. Only address and
 * photoPath are written to and read back from a Parcel, in that order, so the other fields come
 * back null after unparcelling.
 */
package com.alroro.feeder.mModel;

import android.os.Parcel;
import android.os.Parcelable;

public class Visitor implements Parcelable {

    private String photoPath;
    private String DateTime;

    private String VisitorName;
    private String VisitorDesignation;
    private String VisitorOrganisation;
    private String VisitorMobileNo;
    private String Purpose;
    private String EmpName;
    private String EmpDesignation;
    private String address;

    public Visitor() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reading them in a different
     * order would swap address and photoPath.
     */
    public Visitor(Parcel in) {
        address=in.readString();
        photoPath=in.readString();

    }

    public String getPhotoPath() {
        return photoPath;
    }


    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public String getVisitorName() {
        return VisitorName;
    }

    public void setVisitorName(String visitorName) {
        VisitorName = visitorName;
    }

    public String getVisitorDesignation() {
        return VisitorDesignation;
    }

    public void setVisitorDesignation(String visitorDesignation) {
        VisitorDesignation = visitorDesignation;
    }

    public String getVisitorOrganisation() {
        return VisitorOrganisation;
    }

    public void setVisitorOrganisation(String visitorOrganisation) {
        VisitorOrganisation = visitorOrganisation;
    }

    public String getVisitorMobileNo() {
        return VisitorMobileNo;
    }

    public void setVisitorMobileNo(String visitorMobileNo) {
        VisitorMobileNo = visitorMobileNo;
    }

    public String getPurpose() {
        return Purpose;
    }

    public void setPurpose(String purpose) {
        Purpose = purpose;
    }

    public String getEmpName() {
        return EmpName;
    }

    public void setEmpName(String empName) {
        EmpName = empName;
    }

    public String getEmpDesignation() {
        return EmpDesignation;
    }

    public void setEmpDesignation(String empDesignation) {
        EmpDesignation = empDesignation;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must also be read in the Parcel constructor at the same position,
        // or every later read goes out of step.
        dest.writeString(address);
        dest.writeString(photoPath);
    }

    /**
     * Android looks up this static CREATOR by name when rebuilding a Visitor from a Parcel.
     * createFromParcel calls the Parcel constructor, and newArray returns an array of nulls of the
     * requested size.
     */
    public static final Parcelable.Creator<Visitor> CREATOR = new Parcelable.Creator<Visitor>() {

        @Override
        public Visitor createFromParcel(Parcel source) {
            return new Visitor(source);
        }

        @Override
        public Visitor[] newArray(int size) {
            return new Visitor[size];
        }
    };
}
