package com.nortavo.messenger.ludoapp.firebasegroupflagdb;

import android.util.Log;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

public class InsertGroupFlagDB {
    /**
     * Static, so the count is shared by every instance in the process and carries over between
     * calls.
     */
    public static int flagCount=0;
    public static String flagCountString;

    public void storeData(String groupNumber) {

        FirebaseDatabase database = FirebaseDatabase.getInstance();

        DatabaseReference myRef = database.getReference("whatsup-ludo-groupflagmap");

        DatabaseReference userRef = myRef.child(groupNumber);

        //Create map to store user details
        Map<String, Object> usersDetails = new HashMap<>();
        usersDetails.put("Group Number", groupNumber);
        // The stored value comes only from this counter, so the third call in a process writes "3"
        // whatever the database held.
        flagCount=flagCount+1;
        usersDetails.put("Flag", String.valueOf(flagCount));

        //Update map data in firebase realtime database
        userRef.setValue(usersDetails);


        Log.d("update firegrpflag:", "successful"+flagCount);
    }
}
