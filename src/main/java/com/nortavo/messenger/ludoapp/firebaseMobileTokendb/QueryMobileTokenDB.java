package com.nortavo.messenger.ludoapp.firebaseMobileTokendb;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.concurrent.CountDownLatch;

/**
 * Looks up the node stored under "whatsup-ludo" for a mobile number.
 */
public class QueryMobileTokenDB {
    //idToken String
    public static String idToken;

    /**
     * Waits for the lookup, which Firebase delivers on the main thread, so call it off that
     * thread, as the sqljobs are called. Returns null when the number has no node.
     */
    public String queryData(String mobileNumber){
        final CountDownLatch delivered = new CountDownLatch(1);
        idToken = null;

        //get the reference from where to read the data
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference("whatsup-ludo");
        Query queryUser = myRef.child(mobileNumber);
        // Fires once, asynchronously; onCancelled leaves idToken null.
        queryUser.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // Each child overwrites idToken; children come in key order, so for nodes
                    // written here "Token ID" follows "Mobile Number" and wins.
                    for (DataSnapshot issue : dataSnapshot.getChildren()) {
                        idToken = String.valueOf(issue.getValue());
                        Log.d("idToken in listner:","value"+idToken+dataSnapshot);
                    }
                }
                delivered.countDown();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                delivered.countDown();
            }

        });

        try {
            delivered.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Log.d("idToken out of listner:","value"+idToken);
        return idToken;
    }
}
