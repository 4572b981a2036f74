/*
 * Collects device tokens for a group's members and stores them under whatsup-ludo-grouptokenmap.
 * storeData splits the group number into four 14-character slots. For each slot that is not all
 * zeros, it starts a one-time read of the member's node under whatsup-ludo, keyed by that slot's
 * last 10 characters. Each callback copies the node's child values into the matching static
 * idToken field and passes them to updatefirebaseDB with the slot index. The reads finish in any
 * order, so Token ID entries are written in whatever order the answers arrive.
 */
package com.nortavo.messenger.ludoapp.firebasegrouptokendb;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class InsertGroupTokenDB {
    /**
     * These hold the last token each slot's callback read; the digits are only starting values.
     * Being static, they are shared by every instance and overwritten by whichever group's
     * callback runs last.
     */
    public static String idToken1="1", idToken2="2", idToken3="3", idToken4="4";
    /**
     * One per storeData call (callers make a new instance for each): its first write uses
     * setValue, and the later writes for that group merge.
     */
    public Boolean setDone = false;

    /**
     * groupNumber must be at least 56 characters long, or the first substring throws
     * StringIndexOutOfBoundsException before any read starts.
     */
    public void storeData(String groupNumber, String groupName) {

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference("whatsup-ludo");

        // The group number holds four 14-character member slots; the last 10 characters of each slot are the mobile number
         if (!"00000000000000".equals(groupNumber.substring(42,56))){
        // Slot 1 is the last 14 characters, 42 to 56, and its key is the final 10, 46 to 56. Slots
        // 2, 3 and 4 each step back 14 characters, so slot 4 is the first 14 characters, keyed by
        // 4 to 14.
        Query queryUser1 = myRef.child(groupNumber.substring(46,56)).orderByChild("Mobile Number").endAt(groupNumber.substring(46,56));

             queryUser1.addListenerForSingleValueEvent(new ValueEventListener() {
                 @Override
                 public void onDataChange(DataSnapshot dataSnapshot) {
                     if (dataSnapshot.exists()) {
                         // Each child value of the member's node is written in turn. With several
                         // children, Token ID1 ends up holding the last one written.
                         for (DataSnapshot issue : dataSnapshot.getChildren()) {
                             idToken1 = String.valueOf(issue.getValue());

                             updatefirebaseDB(groupNumber, groupName, idToken1, 1);
                             Log.d("idToken in listner1:", "value" + idToken1 + dataSnapshot);

                         }
                     }
                 }

                 // A failed read, or a member with no node under whatsup-ludo, leaves that slot's
                 // Token ID absent from the group node.
                 @Override
                 public void onCancelled(DatabaseError error) {

                 }
             });
        }

         if (!"00000000000000".equals(groupNumber.substring(28,42))) {
             Query queryUser2 = myRef.child(groupNumber.substring(32,42)).orderByChild("Mobile Number").endAt(groupNumber.substring(32,42));

             queryUser2.addListenerForSingleValueEvent(new ValueEventListener() {
                 @Override
                 public void onDataChange(DataSnapshot dataSnapshot) {
                     if (dataSnapshot.exists()) {
                         for (DataSnapshot issue : dataSnapshot.getChildren()) {
                             idToken2 = String.valueOf(issue.getValue());

                             updatefirebaseDB(groupNumber, groupName, idToken2, 2);
                             Log.d("idToken in listner2:", "value" + idToken2 + dataSnapshot);

                         }
                     }
                 }

                 @Override
                 public void onCancelled(DatabaseError error) {

                 }
             });
         }


         if (!"00000000000000".equals(groupNumber.substring(14,28))) {
             Query queryUser3 = myRef.child(groupNumber.substring(18,28)).orderByChild("Mobile Number").endAt(groupNumber.substring(18,28));

             queryUser3.addListenerForSingleValueEvent(new ValueEventListener() {
                 @Override
                 public void onDataChange(DataSnapshot dataSnapshot) {
                     if (dataSnapshot.exists()) {
                         for (DataSnapshot issue : dataSnapshot.getChildren()) {
                             idToken3 = String.valueOf(issue.getValue());

                             updatefirebaseDB(groupNumber, groupName, idToken3, 3);
                             Log.d("idToken in listner3:", "value" + idToken3 + dataSnapshot);

                         }
                     }
                 }

                 @Override
                 public void onCancelled(DatabaseError error) {

                 }
             });
         }

         if (!"00000000000000".equals(groupNumber.substring(0,14))) {
             Query queryUser4 = myRef.child(groupNumber.substring(4,14)).orderByChild("Mobile Number").endAt(groupNumber.substring(4,14));

             queryUser4.addListenerForSingleValueEvent(new ValueEventListener() {
                 @Override
                 public void onDataChange(DataSnapshot dataSnapshot) {
                     if (dataSnapshot.exists()) {
                         for (DataSnapshot issue : dataSnapshot.getChildren()) {
                             idToken4 = String.valueOf(issue.getValue());

                             updatefirebaseDB(groupNumber, groupName, idToken4, 4);
                             Log.d("idToken in listner4:", "value" + idToken4 + dataSnapshot);
                         }
                     }
                 }

                 @Override
                 public void onCancelled(DatabaseError error) {

                 }
             });
         }



    }

    /**
     * Builds Group Number, Group Name and one Token IDi entry, with i from 1 to 4 as passed by the
     * callbacks, and writes them to the group's node.
     */
    public void updatefirebaseDB(String groupNumber, String groupName, String idTokenIns, int i){

        FirebaseDatabase mygrptDatabase = FirebaseDatabase.getInstance();
        DatabaseReference mygrptRef = mygrptDatabase.getReference("whatsup-ludo-grouptokenmap");

        DatabaseReference grpRef = mygrptRef.child(groupNumber);

        //Create map to store user details
        Map<String, Object> usersDetails = new HashMap<>();
        usersDetails.put("Group Number", groupNumber);
        usersDetails.put("Group Name", groupName);

        usersDetails.put("Token ID"+i, idTokenIns);



        // The first write on this instance uses setValue, clearing tokens left from an earlier run
        // for the group. Later writes use updateChildren, so earlier Token ID keys survive; for
        // example, if slots 1 then 3 answer, the node holds Token ID1 and then both Token ID1 and
        // Token ID3. Boolean.TRUE.equals treats a null setDone as not done.
        if (Boolean.TRUE.equals(setDone)) {
            grpRef.updateChildren(usersDetails);
        }
        else {
            grpRef.setValue(usersDetails);
            setDone = true;
        }

        Log.d("firebaseu message:", "successful"+i+idTokenIns);

    }
}
