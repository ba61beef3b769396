/*
 * Collects the fixed server address prefixes used to build request URLs. There are two hosts, and
 * several URLs share one listener endpoint.
 */
package com.alroro.feeder.mUtil;

public class UrlFactory {
    public static final String API_URL = "https://service-a.example/mobilelistener.aspx?";
    public static final String BASE_URL = "https://service-a.example/";
    public static final String BASEE_URL = "https://service-b.example/";
    /**
     * Viewer prefix that expects the target document address appended after url=.
     */
    public static final String PDF_Url = "https://docs.google.com/viewer?url=";

    /**
     * These fields are not final, so other code can reassign them at runtime. LoginUrl ends with
     * "?" ready for query parameters, while ForgotUrl does not.
     */
    public static String SettingsUrl = API_URL;
    public static String SettingssUrl = BASEE_URL + "mobilelistener.aspx?";
    public static String LoginUrl = BASE_URL + "mobilelistener.aspx?";
    public static String ForgotUrl = BASE_URL + "mobilelistener.aspx";

    /**
     * The division value must be appended to complete the query.
     */
    public static final String VIEW_COMPLAINTS_API = API_URL + "method=22&division=";
}
