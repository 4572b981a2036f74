// Stand-in for Firebase's quota exception; the stand-in sign-in service has no quota, so it is
// only tested for by callers.
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {

    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
