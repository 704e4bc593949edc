package com.ixrezo.apputils;

/**
 * App-wide settings and flags that screens set for one another.
 */
public class Constant {

    /**
     * The API's base URL; it must end with "/". It points at this machine by default, where the
     * server stand-in listens. A run or a test may set it before the first call; ApiClient
     * rebuilds its Retrofit when it changes.
     */
    public static String BASE_URL = "http://localhost:8080/";

    /**
     * Set after the profile name or picture has been saved, so other screens can refresh.
     */
    public static boolean isProfileEdit = false;

    /**
     * Set after a new link is generated, asking the download and history sections to reload.
     */
    public static boolean RELOAD_DOWNLOAD_SECTION = false;
    public static boolean RELOAD_HISTORY_SECTION = false;
}
