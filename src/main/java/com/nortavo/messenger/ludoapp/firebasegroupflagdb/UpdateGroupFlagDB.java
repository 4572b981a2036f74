/*
 * Raises the Flag counter stored for a group in the realtime database. storeData starts a one-time
 * read of the group's node under whatsup-ludo-groupflagmap and returns at once. The callback runs
 * later: it parses the stored Flag string, adds one, and writes the node back with setValue,
 * replacing it with Group Number and the new Flag. The static flagCount holds the last value read
 * or written and is shared by every instance. The node should already exist, as InsertGroupFlagDB
 * writes it; if it is missing, nothing is written.
 */
package com.nortavo.messenger.ludoapp.firebasegroupflagdb;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class UpdateGroupFlagDB {
    public static int flagCount=0;
    public static String flagCountString;

    public void storeData(String groupNumber) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();

        DatabaseReference myRef = database.getReference("whatsup-ludo-groupflagmap");

         Query queryGroup =  myRef.child(groupNumber).orderByChild("Group Number").endAt(groupNumber);

        queryGroup.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    for (DataSnapshot issue : dataSnapshot.getChildren()) {

                        Log.d("idToken in listner1:", "value" + flagCount + dataSnapshot);
                        // Flag is stored as a string, so it passes through String.valueOf and
                        // Integer.valueOf; an absent Flag becomes "null" and a non-numeric one
                        // fails to parse, both throwing NumberFormatException.
                        flagCount = Integer.valueOf(String.valueOf(dataSnapshot.child("Flag").getValue()));
                        Log.d("idToken in listner2:", "value" + flagCount + dataSnapshot);

                        FirebaseDatabase database = FirebaseDatabase.getInstance();

                        DatabaseReference myRef = database.getReference("whatsup-ludo-groupflagmap");

                        DatabaseReference userRef = myRef.child(groupNumber);

                        //Create map to store user details
                        Map<String, Object> usersDetails = new HashMap<>();
                        usersDetails.put("Group Number", groupNumber);
                        // Worked case: a stored Flag of "3" parses to 3, becomes 4 here, and is
                        // written back as the string "4".
                        flagCount = flagCount + 1;
                        usersDetails.put("Flag", String.valueOf(flagCount));

                        //Update map data in firebase realtime database
                        userRef.setValue(usersDetails);

                        Log.d("update firegrpflag:", "successful" + flagCount);
                    }
                }
            }
            // A cancelled or denied read is ignored, so the stored flag stays unchanged.
            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }
}
