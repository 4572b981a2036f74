package com.nortavo.messenger.ludoapp.firebasegroupflagdb;

import android.util.Log;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

public class InsertGroupFlagDB {
    /**
     * The Flag of the last group stored; each insert starts it again at 1.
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
        // A new or restarted group's flag starts at 1; UpdateGroupFlagDB raises it from there.
        flagCount=1;
        usersDetails.put("Flag", String.valueOf(flagCount));

        //Update map data in firebase realtime database
        userRef.setValue(usersDetails);


        Log.d("update firegrpflag:", "successful"+flagCount);
    }
}
