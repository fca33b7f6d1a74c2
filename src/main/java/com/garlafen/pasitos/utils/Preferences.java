/*
 * Wraps the app's private SharedPreferences file in typed getters and setters for session data,
 * the selected patient, panic contact details, geofence settings, sync timestamps, on/off toggles
 * and profile fields. getInstance hands out one wrapper per application context; each wrapper
 * reads through mpreferencias and writes through a single Editor made in the constructor. Each
 * setter stores one key and commits at once, so the value is written before the setter returns.
 * Getters fall back to a fixed default when a key was never written. Values are stored as
 * primitives, except the download id list, which is kept as a JSON string via Gson.
 */
package com.garlafen.pasitos.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Clase que nos facilita el uso de las preferencias bajo un patron Singleton
 */
public class Preferences {

    public static final String TAG = Preferences.class.getSimpleName();
    /**
     * Cache of wrappers keyed by application context, so every Activity or Service passing its own
     * context gets the same instance.
     */
    private static Map<Context, Preferences> instances = new HashMap<>();

    private SharedPreferences mpreferencias;
    /**
     * One Editor is reused by every setter; each put is followed by commit, so no edits stay
     * pending between calls.
     */
    private SharedPreferences.Editor editor;
    /**
     * File and key names are what is on disk; renaming any of them makes previously saved values
     * unreadable and the getter returns its default.
     */
    private static final String PREF_FILE = "preferencias";
    private static final String LOGIN = "login";
    private static final String TOKEN = "token";
    private static final String ACTUAL_PATIENT = "actual_patient";

    private static final String NAME_PATIENT = "name_patient";


    private static final String PANIC_TYPE = "panic_type";
    private static final String PANIC_NAME = "panic_name";
    private static final String PANIC_IDENTIFIER = "panic_identifier";
    private static final String PANIC_MESSAGE = "panic_message";

    private static final String KEY_GCM = "gmc_key";
    private static final String COLOR_PATIENT = "color_patient";
    private static final String DOWNLOAD_ID_LIST = "download_id_list";

    private static final String COORDENADA_LAT = "lat";
    private static final String COORDENADA_LON = "lon";
    private static final String HAVE_GEOFENCE = "geofence";
    private static final String PENDING_GEOFENCE = "peding_geofence";
    private static final String RADIUS = "radius";
    private static final String PENDING_LAT = "pending_lat";
    private static final String PENDING_LON = "pending_lon";
    private static final String PENDING_RADIUS = "pending_radius";
    private static final String REMOVE_GEOFENCE = "remove_geofence";

    //-------------------------SHARED SYNC DATA-----------------------------------------------------------
    private static final String PREVIOUS_DATE = "previous_date";
    private static final String TIME_SYNC = "time_sync";

    //---------------------ENABLE SHARE LOCATION-----------------------------------------------------
    private static final String ENABLE_LOCATE = "enable_locate";

    //------------------------ENABLE NOTIFICATION----------------------------------------------------
    private static final String ENABLE_NOTIFY = "enable_notify";

    //-------------------------------PICTURE---------------------------------------------------------
    private static final String PICTURE = "picture";

    //-------------------------------LAST NAME------------------------------------------------------
    private static final String LAST_NAME = "last_name";

    //-------------------------------BIRTH DATE------------------------------------------------------
    private static final String BIRTH_DATE = "birth_date";

    //-------------------------------GENDER----------------------------------------------------------
    private static final String GENDER = "Gender";

    //-------------------------------BLOOD GROUP-----------------------------------------------------
    private static final String BLOOD_GROUP = "blood_group";

    //-------------------------------WEIGHT----------------------------------------------------------
    private static final String WEIGHT = "weight";

    //-------------------------------COLOR-----------------------------------------------------------
    private static final String COLOR = "color";

    //-------------------------------SECRET ENCRYPTION KEY------------------------------------------------------------
    private static final String SECRET_ENCRYPTION_KEY = "KEY";


    /**
     * Public, so callers can bypass getInstance; such a wrapper still opens the same named file,
     * so it sees the same stored values.
     */
    public Preferences(Context context) {
        mpreferencias = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        editor = mpreferencias.edit();
    }

    public static Preferences getInstance(Context context) {
        // Keying on the application context rather than the caller's context keeps the cache from
        // holding short-lived Activity contexts and gives one entry per process.
        Context app = context.getApplicationContext();
        if (!instances.containsKey(app)) {
            instances.put(app, new Preferences(app));
        }
        return instances.get(app);
    }

    /**
     * @return Verdadero si el usuario inicio sesión
     */
    public boolean getLogin() {
        return mpreferencias.getBoolean(LOGIN, false);
    }

    /**
     * Assigns if there is a user logged in the application.
     *
     * @param value Boolean assigned indicates if there is a user logged in the application
     * @return the instance of this class
     */
    public Preferences setLogin(boolean value) {
        editor.putBoolean(LOGIN, value);
        // commit writes synchronously and returns a success flag, which is ignored here as in
        // every other setter.
        editor.commit();
        // Returning this allows chained calls, e.g. getInstance(ctx).setLogin(true).getLogin();
        // the other setters return void.
        return this;
    }

    /**
     * @return Safe token for the current user logged in.
     */
    public String getToken() {
        // An empty string means no token has been saved.
        return mpreferencias.getString(TOKEN, "");
    }

    public void setToken(String value) {
        editor.putString(TOKEN, value);
        editor.commit();
    }

    public int getActualPatient() {
        // -1 is the default, so callers can tell "no patient selected" apart from a real id.
        return mpreferencias.getInt(ACTUAL_PATIENT, -1);
    }

    public String getNamePatient() {
        return mpreferencias.getString(NAME_PATIENT, "");
    }

    public void setActualPatient(int id) {
        editor.putInt(ACTUAL_PATIENT, id);
        editor.commit();
    }

    public void setNamePatient(String namePatient) {
        editor.putString(NAME_PATIENT, namePatient);
        editor.commit();
    }


    public String getPanicType() {
        return mpreferencias.getString(PANIC_TYPE, "");
    }


    public void setPanicType(String value) {
        editor.putString(PANIC_TYPE, value);
        editor.commit();

    }

    public String getPanicName() {
        return mpreferencias.getString(PANIC_NAME, "");
    }


    public void setPanicName(String value) {
        editor.putString(PANIC_NAME, value);
        editor.commit();
    }

    public String getPanicIdentifier() {
        return mpreferencias.getString(PANIC_IDENTIFIER, "");
    }


    public void setPanicIdentifier(String value) {
        editor.putString(PANIC_IDENTIFIER, value);
        editor.commit();
    }

    public String getPanicMessage() {
        return mpreferencias.getString(PANIC_MESSAGE, "");
    }


    public void setPanicMessage(String value) {
        editor.putString(PANIC_MESSAGE, value);
        editor.commit();
    }

    public String getKeyGcm() {
        return mpreferencias.getString(KEY_GCM, "");
    }

    public void setKeyGcm(String value) {
        editor.putString(KEY_GCM, value);
        editor.commit();
        Log.i(TAG + " Tobin", "Sets KEY_GCM");
    }

    public String getColorPatient() {
        // Default is black in hex colour form, so a parser for colour strings gets a usable value
        // before any colour is saved.
        return mpreferencias.getString(COLOR_PATIENT, "#000000");
    }

    public void setColorPatient(String value) {
        editor.putString(COLOR_PATIENT, value);
        editor.commit();
    }

    /**
     * Returns null, not an empty list, when nothing has been saved: getString yields null and
     * Gson's fromJson returns null for a null string.
     */
    public ArrayList<Long> getDownloadIDList() {
        Gson gson = new Gson();
        String json = mpreferencias.getString(DOWNLOAD_ID_LIST, null);
        // The anonymous TypeToken subclass keeps the generic element type, so JSON numbers come
        // back as Long instead of Gson's default Double.
        Type type = new TypeToken<ArrayList<Long>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public void setDownloadIDList(ArrayList<Long> value) {
        Gson gson = new Gson();
        // Stored as a JSON array string, e.g. a list of 12 and 34 is saved as [12,34] and read
        // back by getDownloadIDList.
        String json = gson.toJson(value);
        editor.putString(DOWNLOAD_ID_LIST, json);
        editor.commit();
    }


    /**
     * Returns 0.0f when unset, which cannot be told apart from a stored latitude of exactly 0; the
     * result is a boxed Float.
     */
    public Float getLat() {
        return mpreferencias.getFloat(COORDENADA_LAT, 0.0f);
    }

    /**
     * The Float parameter is unboxed for putFloat, so passing null throws NullPointerException;
     * setLon, setPendingLat and setPendingLon behave the same.
     */
    public void setLat(Float value) {
        editor.putFloat(COORDENADA_LAT, value);
        editor.commit();
    }

    public Float getLon() {
        return mpreferencias.getFloat(COORDENADA_LON, 0.0f);
    }

    public void setLon(Float value) {
        editor.putFloat(COORDENADA_LON, value);
        editor.commit();
    }


    /**
     * Flag for a geofence stored under the lat, lon and radius keys; the pending* keys keep a
     * second set of values with their own flag.
     */
    public boolean hasGeofence() {
        return mpreferencias.getBoolean(HAVE_GEOFENCE, false);
    }

    public void setGeofence(boolean value) {
        editor.putBoolean(HAVE_GEOFENCE, value);
        editor.commit();
    }

    public boolean isPendingGeofence() {
        return mpreferencias.getBoolean(PENDING_GEOFENCE, false);
    }

    public void setPendingGeofence(boolean value) {
        editor.putBoolean(PENDING_GEOFENCE, value);
        editor.commit();
    }

    public void setRadius(float radius) {
        editor.putFloat(RADIUS, radius);
        editor.commit();
    }

    public Float getRadius() {
        return mpreferencias.getFloat(RADIUS, 0.0f);
    }


    public void setPendingRadius(float radius) {
        editor.putFloat(PENDING_RADIUS, radius);
        editor.commit();
    }

    public Float getPendingRadius() {
        return mpreferencias.getFloat(PENDING_RADIUS, 0.0f);
    }


    public Float getPendingLat() {
        return mpreferencias.getFloat(PENDING_LAT, 0.0f);
    }

    public void setPendingLat(Float value) {
        editor.putFloat(PENDING_LAT, value);
        editor.commit();
    }

    public Float getPendingLon() {
        return mpreferencias.getFloat(PENDING_LON, 0.0f);
    }

    public void setPendingLon(Float value) {
        editor.putFloat(PENDING_LON, value);
        editor.commit();
    }

    public void setRemoveGeofence(boolean value) {
        editor.putBoolean(REMOVE_GEOFENCE, value);
        editor.commit();
    }

    public boolean isRemoveGeofence() {
        return mpreferencias.getBoolean(REMOVE_GEOFENCE, false);
    }

    /**
     * The date is stored as a string and converted here; an empty or missing value gives 0.
     */
    public long getPreviousDate() {
        String res = mpreferencias.getString(PREVIOUS_DATE, "");
        // For example "1500" returns 1500L; any non-empty string that is not a whole number makes
        // Long.parseLong throw NumberFormatException.
        return !"".equals(res) ? Long.parseLong(res) : 0;
    }

    /**
     * Takes a String, which getPreviousDate must later parse as a long.
     */
    public void setPreviousDate(String value) {
        editor.putString(PREVIOUS_DATE, value);
        editor.commit();
    }

    /**
     * Reads the same key that setPendingTimeSync writes; 0 means never synchronised.
     */
    public long getTimeSync() {
        return mpreferencias.getLong(TIME_SYNC, 0);
    }

    /**
     * Writes TIME_SYNC directly, so the value is what getTimeSync returns from then on.
     */
    public void setPendingTimeSync(long lastTimeSync) {
        editor.putLong(TIME_SYNC, lastTimeSync);
        editor.commit();
    }

    public void setEnableLocate(boolean value) {
        editor.putBoolean(ENABLE_LOCATE, value);
        editor.commit();
    }

    public boolean getEnableLocate() {
        return mpreferencias.getBoolean(ENABLE_LOCATE, false);
    }

    public void setEnableNotify(boolean value) {
        editor.putBoolean(ENABLE_NOTIFY, value);
        editor.commit();
    }

    public boolean getEnableNotify() {
        return mpreferencias.getBoolean(ENABLE_NOTIFY, false);
    }

    public void setPicture(String value) {
        editor.putString(PICTURE, value);
        editor.commit();
    }

    public String getPicture() {
        return mpreferencias.getString(PICTURE, "");
    }

    public void setLastName(String value) {
        editor.putString(LAST_NAME, value);
        editor.commit();
    }

    public String getLastName() {
        return mpreferencias.getString(LAST_NAME, "");
    }

    public void setBirthDate(String value) {
        editor.putString(BIRTH_DATE, value);
        editor.commit();
    }

    public String getBirthDate() {
        return mpreferencias.getString(BIRTH_DATE, "");
    }

    public void setGender(String value) {
        editor.putString(GENDER, value);
        editor.commit();
    }

    public String getGender() {
        return mpreferencias.getString(GENDER, "");
    }

    public void setBloodGroup(String value) {
        editor.putString(BLOOD_GROUP, value);
        editor.commit();
    }

    public String getBloodGroup() {
        return mpreferencias.getString(BLOOD_GROUP, "");
    }

    public void setWeight(float value) {
        editor.putFloat(WEIGHT, value);
        editor.commit();
    }

    /**
     * Default 0.0f means no weight has been saved.
     */
    public Float getWeight() {
        return mpreferencias.getFloat(WEIGHT, 0.0f);
    }

    public void setColorIdentifier(String value) {
        editor.putString(COLOR, value);
        editor.commit();
    }

    public String getColorIdentifier() {
        return mpreferencias.getString(COLOR, "");
    }

    public void setSecretEncryptionKey(String value) {
        editor.putString(SECRET_ENCRYPTION_KEY, value);
        editor.commit();
    }

    public String getSecretEncryptionKey() {
        return mpreferencias.getString(SECRET_ENCRYPTION_KEY, "");
    }



}
