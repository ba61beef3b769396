/*
 * Holds one asset line: its item details, the quantity chosen for it, its serial numbers, and
 * whether serials are required.
 */
package com.alroro.feeder.mTracking.models;

import java.util.List;

public class Assets {
    public long Id;
    public long serverId;
    public String itemName;
    public String itemCategory;
    public String itemType;
    public int balance;
    public int qty;
    public List<AssetSerial> serialNumbers;
    public String contactId;

    //"Fixed Asset with Serial No"
    public Boolean isRequireSerialNumber() {
        // Compares without regard to case, and returns false for a null itemType because the
        // literal is the receiver.
        return "Fixed Asset with Serial No".equalsIgnoreCase(itemType);
    }
}
