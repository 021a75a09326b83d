package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id: one token for this run of the app.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
