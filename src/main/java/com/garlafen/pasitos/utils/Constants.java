/*
 * Gathers the app's fixed values in one place: integer codes that name fragments and activities,
 * key strings for bundles and intent extras, the base addresses of the server API and of the web
 * and social pages, and two storage folder paths.
 */
package com.garlafen.pasitos.utils;

public class Constants {
    //Fragments
    public static final int LOGIN_FRAGMENT = 0;
    public static final int PATIENT_LIST_FRAGMENT = 1;
    public static final int CALENDAR_FRAGMENT = 2;
    public static final int TEST_FRAGMENT = 3;
    public static final int TODAY_FRAGMENT = 4;
    public static final int WEEK_FRAGMENT = 5;
    public static final int MONTH_FRAGMENT = 6;
    public static final int TASK_DETAIL_FRAGMENT = 7;
    public static final int MAIN_FRAGMENT = 8;
    public static final int SPLASH_FRAGMENT = 9;
    public static final int ABOUT_FRAGMENT = 9;

    //Activities
    public static final int MAIN_ACTIVITY = 0;
    public static final int CALENDAR_ACTIVITY = 1;

    //Bundles
    public static final String BUNDLE_ID = "id";
    public static final String BUNDLE_TAG = "tag";
    public static final String BUNDLE_EXTRA = "extra";
    public static final String TAG_FRAGMENTS = "tags_fragments";

    //Intents
    public static final String TYPE_CALL = "type_call";
    public static final String TYPE_CALL_NULL = "type_call_null";
    public static final String TYPE_CALL_MAIN_ACTIVITY = "type_main_activity";
    public static final String TYPE_CALL_ALARM = "type_call_alarm";

    public static final String TASK_ID = "task_id";

    //API URL
    // A "pasitos.api" system property points runs and tests at another server of the same API.
    public static final String URL_BASE_API = System.getProperty("pasitos.api", "https://intranet.exampleapp.example/");
    public static final String URL_FORGOT_PASS = "https://intranet.exampleapp.example/forgot/";
    public static final String URL_PASITOS = "https://www.exampleapp.example/";

    // SOCIAL
    public static final String URL_FACEBOOK = "https://www.facebook.com/ExampleApp-000000000000000/";
    public static final String URL_TWITTER = "https://twitter.com/exampleapp";
    public static final String URL_SUPPORt = "https://exampleapp.example/support/";


    //Folders
    public static final String FOLDER_AUDIO = "/.ExampleApp/Audio";
    public static final String FOLDER_IMAGE = "/.ExampleApp/Image";

}
