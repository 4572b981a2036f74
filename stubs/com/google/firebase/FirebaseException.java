// Stand-in for Firebase's base exception, as caught by the phone sign-in callbacks.
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
