/*
 * Models one serial number of an asset as a selectable list entry, showing the serial text and
 * identifying it by server ID.
 */
package com.alroro.feeder.mTracking.models;

import com.alroro.feeder.mTracking.mItemSelector.SearchListItem;

public class AssetSerial extends SearchListItem {
    public long Id;
    public long itemId;
    public long serverId;
    public String serialNumber;
    public int rowNo;

	@Override
	public String getDisplayString(String addinfo) {
		return serialNumber;
	}

	@Override
	public String getIDString(String addinfo) {
		return String.valueOf(serverId);
	}
}
