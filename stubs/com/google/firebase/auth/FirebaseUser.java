// Stand-in for Firebase Auth's signed-in user (the callers only fetch it).
package com.google.firebase.auth;

public class FirebaseUser {

    private final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        return "FirebaseUser " + phoneNumber;
    }
}
