/*
 * Refreshes only the stored token under whatsup-ludo/<mobileNumber> in the Realtime Database, for
 * a number that may already have a node.
 */
package com.nortavo.messenger.ludoapp.firebaseMobileTokendb;

import android.util.Log;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

public class UpdateMobileTokenDB {

    public void updateData(String mobileNumber){
        // get the idToken
        String idToken = FirebaseInstanceId.getInstance().getToken();

        //get the reference from where to store the data
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference("whatsup-ludo");
        DatabaseReference userRef = myRef.child(mobileNumber);

        //create data formats
        Map<String, Object> usersDetails = new HashMap<>();
        usersDetails.put("Token ID", idToken);
        // updateChildren changes only "Token ID" and keeps "Mobile Number" and any other fields,
        // unlike the setValue that InsertMobileTokenDB uses.
        userRef.updateChildren(usersDetails);
        Log.d("firebase update msg:", "successful" + idToken);


    }
}
