/*
 * An immutable server record of a patient plus a selection shared by every instance. Because
 * selected and checked are static, setSelected or setChecked on any one Patient changes what
 * getSelected and getChecked return on all of them. The coordinates and radius are kept as
 * strings, and jsonpatient keeps the raw JSON alongside the parsed fields.
 */
package com.garlafen.pasitos.interfaces.retrofit.models;

import com.google.gson.JsonElement;

/**
 * A caretaker's patient as listed by the server. The selection is one for the whole list:
 * selected holds the chosen patient's id and checked its row, both -1 when none is chosen.
 */
public class Patient {
    /**
     * Static, so the value lasts as long as the class is loaded; building a new Patient never
     * resets it.
     */
    private static int selected = -1;
    private static int checked = -1;

    private final int id;
    private final String name;
    private final String lastname;
    private final String birth_date;
    private final String gender;
    private final String color_identifier;
    private final String lat;
    private final String lon;
    private final String radius;
    private final int time_sync;
    private final JsonElement jsonpatient;

    public Patient(int id, String name, String lastname, String birth_date, String gender, String color_identifier,
                   String lat, String lon, String radius, int time_sync, JsonElement jsonpatient) {
        this.id = id;
        this.name = name;
        this.lastname = lastname;
        this.birth_date = birth_date;
        this.gender = gender;
        this.color_identifier = color_identifier;
        this.lat = lat;
        this.lon = lon;
        this.radius = radius;
        this.time_sync = time_sync;
        this.jsonpatient = jsonpatient;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLastname() {
        return lastname;
    }

    public String getColor_identifiers() {
        return color_identifier;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getRadius() {
        return radius;
    }

    public int getTime_sync() {
        return time_sync;
    }

    public JsonElement getJsonpatient() {
        return jsonpatient;
    }

    public int getSelected() {
        return selected;
    }

    /**
     * Writes the class-wide field through an instance; which instance it is called on makes no
     * difference.
     */
    public void setSelected(int selected) {
        Patient.selected = selected;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        Patient.checked = checked;
    }
}
