package com.garlafen.pasitos.interfaces.retrofit.models;

/**
 * Login credentials, sent as the JSON body {"username", "password"}.
 */
public class User {
    private final String username;
    private final String password;

    public User(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
