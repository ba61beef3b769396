package com.alroro.feeder.mTracking.mItemSelector;

/**
 * An entry that SearchGenList can show and check. isChecked is the one checked state that the
 * picker sets and the screens read.
 */
public abstract class SearchListItem {
    public boolean isChecked = false;

    public abstract String getDisplayString(String addinfo);

    public abstract String getIDString(String addinfo);
}
