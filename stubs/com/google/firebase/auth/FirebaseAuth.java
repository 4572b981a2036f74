// Stand-in for Firebase Auth: signs in with a phone credential only when its code matches the
// one PhoneAuthProvider sent for that verification id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String phoneNumber = credential == null ? null : PhoneAuthProvider.verify(credential);
        if (phoneNumber == null) {
            return Task.forException(new FirebaseAuthInvalidCredentialsException(
                    "The SMS verification code used to create the phone auth credential is invalid."));
        }
        final FirebaseUser user = new FirebaseUser(phoneNumber);
        return Task.forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }
}
