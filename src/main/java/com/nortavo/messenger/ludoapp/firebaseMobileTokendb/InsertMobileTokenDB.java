/*
 * Stores the device's Firebase Instance ID token in the Realtime Database under
 * whatsup-ludo/<mobileNumber>, keyed by the player's mobile number.
 */
package com.nortavo.messenger.ludoapp.firebaseMobileTokendb;

import android.util.Log;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

public class InsertMobileTokenDB {

    public void storeData(String mobileNumber){
        // get the idToken
        String idToken = FirebaseInstanceId.getInstance().getToken();

        //get the reference from where to store the data
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference("whatsup-ludo");
        DatabaseReference userRef = myRef.child(mobileNumber);

        //create data formats
        Map<String, Object> usersDetails = new HashMap<>();
        usersDetails.put("Mobile Number", mobileNumber);
        usersDetails.put("Token ID", idToken);
        // setValue replaces the whole node with just these two fields. The log line runs as soon
        // as the write is queued, not when the server confirms it.
        userRef.setValue(usersDetails);
        Log.d("firebase store msg1:", "successful" + idToken);


    }
}
