package com.garlafen.pasitos.interfaces.retrofit.models;

/**
 * Device token registration, sent as the JSON body {"patient", "token", "platform"}.
 */
public class GCMToken {
    private final int patient;
    private final String token;
    private final String platform;

    public GCMToken(int patient, String token, String platform) {
        this.patient = patient;
        this.token = token;
        this.platform = platform;
    }
}
