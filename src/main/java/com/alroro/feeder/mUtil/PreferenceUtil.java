/*
 * Keeps login state, user identity, designation and a load flag in the default SharedPreferences
 * through a lazily created singleton. Each getter reads one key with a fixed default. Each setter
 * writes that key with commit, which blocks until the write finishes. canTakeReading and
 * allowOnlyShutdown grant rights by comparing the stored designation ID against fixed values.
 * removePrefs clears only part of the keys.
 */
package com.alroro.feeder.mUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class PreferenceUtil {

    /**
     *
     * Temporary storing the preferences and operations
     * These values wont get erased in cases like crashes etc.
     *
     */

    private static PreferenceUtil instance;
    private SharedPreferences prefs;
    private Context appContext;

    /**
     * The context given on the first call is the one kept. Later calls use their context only to
     * reopen prefs when it is null.
     */
    public static PreferenceUtil getInstance(Context appContext){
        if(instance == null){
            instance = new PreferenceUtil();
            instance.appContext = appContext;
        }
        if(instance.prefs ==  null){
            instance.prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        }
        return instance;
    }

    /**
     * Reloads prefs through the kept context when it is missing, then returns a fresh editor. The
     * caller must commit it.
     */
    private Editor getEditor(){
        if(prefs ==  null){
            instance.prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        }
        return prefs.edit();
    }

    /**
     * Key names under which every value is stored. Changing one orphans values already saved under
     * the old name.
     */
    interface Preferences {
        public static final String PREF_LOGGED_IN = "PREF_LOGGED_IN";
        public static final String PREF_ALLOW_LOAD = "PREF_ALLOW_LOAD";
        public static final String PREF_USER_ID = "PREF_USER_ID";
        public static final String PREF_USER_NAME = "PREF_USER_NAME";
        public static final String PREF_USER_PASSWORD = "PREF_USER_PASSWORD";
        public static final String PREF_STORED_USER = "PREF_STORED_USER";
        public static final String PREF_LOGIN_DATE = "PREF_LOGIN_DATE";
        public static final String PREF_DESG_ID = "PREF_DESG_ID";
        public static final String PREF_DESG = "PREF_DESG";
        public static final String PREF_SUB_STATION = "PREF_SUB_STATION";
    }

    public boolean isLoggedIn() {
        return  instance.prefs.getBoolean(Preferences.PREF_LOGGED_IN, false);
    }
    public void setLoggedIn(boolean isLoggedIn) {
        Editor ed = getEditor();
        ed.putBoolean(Preferences.PREF_LOGGED_IN, isLoggedIn);
        ed.commit();
    }

    /**
     * True only when the stored value is exactly 1. The default of 0 and any other number give
     * false.
     */
    public boolean isAllowLoad() {
        return getAllowLoad() == 1;
    }
    public int getAllowLoad() {
        return  instance.prefs.getInt(Preferences.PREF_ALLOW_LOAD, 0);
    }
    public void setAllowLoad(int value) {
        Editor ed = getEditor();
        ed.putInt(Preferences.PREF_ALLOW_LOAD, value);
        ed.commit();
    }

    /**
     * Defaults to "0" rather than an empty string when no user is stored.
     */
    public String userId() {
        return  instance.prefs.getString(Preferences.PREF_USER_ID, "0");
    }
    public void setUserId(String value) {
        Editor ed = getEditor();
        ed.putString(Preferences.PREF_USER_ID, value);
        ed.commit();
    }

    public String loginDate() {
        return  instance.prefs.getString(Preferences.PREF_LOGIN_DATE, "");
    }
    public void setLoginDate(String value) {
        Editor ed = getEditor();
        ed.putString(Preferences.PREF_LOGIN_DATE, value);
        ed.commit();
    }
    /**
     * displayName reads PREF_USER_NAME, while userName below reads PREF_STORED_USER. The two names
     * map to different keys.
     */
    public String displayName() {
        return  instance.prefs.getString(Preferences.PREF_USER_NAME, "");
    }
    public void setDisplayName(String value) {
        Editor ed = getEditor();
        ed.putString(Preferences.PREF_USER_NAME, value);
        ed.commit();
    }

    public String userName() {
        return  instance.prefs.getString(Preferences.PREF_STORED_USER, "");
    }
    public void setUserName(String value) {
        Editor ed = getEditor();
        ed.putString(Preferences.PREF_STORED_USER, value);
        ed.commit();
    }
    public String userPassword() {
        return  instance.prefs.getString(Preferences.PREF_USER_PASSWORD, "");
    }
    public void setUserPassword(String value) {
        Editor ed = getEditor();
        ed.putString(Preferences.PREF_USER_PASSWORD, value);
        ed.commit();
    }
    public String designationID() {
        return  instance.prefs.getString(Preferences.PREF_DESG_ID, "");
    }
    public void setDesignationID(String value) {
        Editor ed = getEditor();
        ed.putString(Preferences.PREF_DESG_ID, value);
        ed.commit();
    }

    public String designation() {
        return  instance.prefs.getString(Preferences.PREF_DESG, "");
    }
    public void setDesignation(String value) {
        Editor ed = getEditor();
        ed.putString(Preferences.PREF_DESG, value);
        ed.commit();
    }

    public String subStation() {
        return  instance.prefs.getString(Preferences.PREF_SUB_STATION, "");
    }
    public void setSubStation(String value) {
        Editor ed = getEditor();
        ed.putString(Preferences.PREF_SUB_STATION, value);
        ed.commit();
    }

    /**
     * call to reset all prefs
     */
    public void removePrefs() {

        // Removes login state, user ID, login date, display name, designation and sub-station in a
        // single commit. The allow-load flag, stored user name, password and designation ID
        // survive.
        Editor ed = getEditor();
        ed.remove(Preferences.PREF_LOGGED_IN);
        ed.remove(Preferences.PREF_USER_ID);
        ed.remove(Preferences.PREF_LOGIN_DATE);
        ed.remove(Preferences.PREF_USER_NAME);
        ed.remove(Preferences.PREF_DESG);
        ed.remove(Preferences.PREF_SUB_STATION);
        ed.commit();
    }

    /**
     * True only for the designation IDs "23", "24" and "50". The empty default gives false.
     */
    public boolean canTakeReading() {

        final String desgId = designationID();
        if("23".equals(desgId) || "24".equals(desgId) || "50".equals(desgId)) {
            return true;
        }
        return false;
    }

    /**
     * True only for designation ID "50", which canTakeReading also accepts.
     */
    public boolean allowOnlyShutdown() {

        final String desgId = designationID();
        if("50".equals(desgId)) {
            return true;
        }
        return false;
    }
}
