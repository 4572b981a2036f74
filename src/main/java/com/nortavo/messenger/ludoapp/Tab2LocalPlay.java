/*
 * Shows the same-device game menu: buttons for two-, three- and four-player games, plus a banner
 * ad. Each button first asks the local SQLite helper whether a saved game of that type exists.
 * With none, it goes straight to a new-game path. With one, it shows a RESUME / START OVER dialog.
 * RESUME launches the game activity with state "resume", while START OVER deletes the saved rows
 * and then takes the same new-game path. The two- and three-player paths show a colour picker that
 * fills the shared local_2p or local_3p array before launching, while the four-player path
 * launches at once.
 */
package com.nortavo.messenger.ludoapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nortavo.messenger.ludoapp.sqllitejobs.DatabaseHelper;
import com.nortavo.messenger.ludoapp.utils.Utils;

public class Tab2LocalPlay extends Fragment {

    /**
     * Holds the runtime class's fully qualified name, which serves as the log tag for the
     * start-over messages.
     */
    final String TAG = getClass().getName();
    private View mRootView;
    private AdView mAdView1;
    private Button twoPlayer;
    private Button threePlayer;
    private Button fourPlayer;
    /**
     * Colour lists handed to the game activities. Each is replaced by a fresh four-slot array on
     * every PLAY press, so the slots past the chosen players stay null.
     */
    public String local_2p[];
    public String local_3p[];
    /**
     * Local database helper, used by the button handlers to look up and delete saved games by
     * their game-type string.
     */
    private DatabaseHelper myDb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both arrays get four slots, one per checkbox in the colour picker.
        this.local_2p = new String[4];
        this.local_3p = new String[4];
        // Rebuilt each time the view is created, using the fragment's current context.
        myDb = new DatabaseHelper(getContext());
        mRootView = inflater.inflate(R.layout.tab2_local, container, false);

        twoPlayer = (Button) mRootView.findViewById(R.id.twoPlayer);
        threePlayer = (Button) mRootView.findViewById(R.id.threePlayer);
        fourPlayer = (Button) mRootView.findViewById(R.id.fourPlayer);
        mAdView1 = (AdView) mRootView.findViewById(R.id.adView2);

        // A default request with no extra options; the ad loads once per view creation into the
        // adView2 banner.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest);

        twoPlayer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The game-type string must match exactly what saved games are stored under, or no
                // saved game will be found here.
                Cursor res = myDb.getDataBasedOnGameType("2 Player Local");

                // Only the row count is read, so the cursor is closed on both branches before any
                // dialog opens rather than staying open while the user decides.
                if (res.getCount() == 0){
                    res.close();

                    twoPlayerDefaultActivity();

                }else {
                    res.close();

                    // a saved game exists: offer to resume it or start over
                    LayoutInflater promptsLayoutInflater = LayoutInflater.from(getContext());

                    // Inflated with a null parent because the dialog supplies its own container.
                    View sqliPromptsView = promptsLayoutInflater.inflate(R.layout.sqlite_prompt, null);

                    AlertDialog.Builder sqliAlertDialogBuilder = new AlertDialog.Builder(getContext());

                    sqliAlertDialogBuilder.setView(sqliPromptsView);

                    sqliAlertDialogBuilder
                            .setCancelable(false)
                            .setPositiveButton("RESUME",

                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {


                                            // No colour list is sent on resume; the game activity
                                            // is left to rebuild the game from its saved state
                                            // under this game type.
                                            Intent twoPlayerLocalIntent = new Intent("com.nortavo.messenger.ludoapp.TwoPlayerLocalActivity");
                                            twoPlayerLocalIntent.putExtra("state", "resume");
                                            startActivity(twoPlayerLocalIntent);
                                        }
                                    }).setNegativeButton("START OVER",

                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Closes the choice dialog first so it does not remain behind
                                    // the colour picker.
                                    dialog.cancel();

                                    // The saved rows are deleted before the picker opens, so
                                    // cancelling the picker afterwards still leaves no saved game
                                    // to resume.
                                    Integer deletedRows = myDb.deleteDataBasedOnGameType("2 Player Local");
                                    if(deletedRows > 0){

                                        Log.d(TAG,"Deleted local2p while startover");

                                    }

                                    twoPlayerDefaultActivity();
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = sqliAlertDialogBuilder.create();
                    // Even with setCancelable(false) on the builder, a touch outside closes the
                    // dialog without running either button, which leaves the saved game untouched.
                    alertDialog.setCanceledOnTouchOutside(true);


                    // show it
                    alertDialog.show();


                }



            }
        });

        threePlayer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Same resume-or-restart flow as the two-player button, keyed on the three-player
                // game type.
                Cursor res = myDb.getDataBasedOnGameType("3 Player Local");

                if (res.getCount() == 0){
                    res.close();

                    threePlayerDefaultActivity();

                }else {
                    res.close();

                    LayoutInflater promptsLayoutInflater = LayoutInflater.from(getContext());

                    View sqliPromptsView = promptsLayoutInflater.inflate(R.layout.sqlite_prompt, null);

                    AlertDialog.Builder sqliAlertDialogBuilder = new AlertDialog.Builder(getContext());

                    sqliAlertDialogBuilder.setView(sqliPromptsView);

                    sqliAlertDialogBuilder
                            .setCancelable(false)
                            .setPositiveButton("RESUME",

                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {


                                            Intent threePlayerLocalIntent = new Intent("com.nortavo.messenger.ludoapp.ThreePlayerLocalActivity");
                                            threePlayerLocalIntent.putExtra("state", "resume");
                                            startActivity(threePlayerLocalIntent);

                                        }
                                    }).setNegativeButton("START OVER",

                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();


                                    // As with two players, the deletion happens before the picker,
                                    // but here a toast reports it instead of a log entry.
                                    Integer deletedRows = myDb.deleteDataBasedOnGameType("3 Player Local");
                                    if(deletedRows > 0){

                                        Utils.showToast(getContext(),"Deleted local3p while startover");

                                    }

                                    threePlayerDefaultActivity();
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = sqliAlertDialogBuilder.create();
                    alertDialog.setCanceledOnTouchOutside(true);


                    // show it
                    alertDialog.show();

                }

            }
        });

        fourPlayer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Same resume-or-restart check again, but the restart path skips the colour picker
                // entirely.
                Cursor res = myDb.getDataBasedOnGameType("4 Player Local");

                if (res.getCount() == 0){
                    res.close();

                    fourPlayerDefaultActivity();

                }else {
                    res.close();


                    LayoutInflater promptsLayoutInflater = LayoutInflater.from(getContext());

                    View sqliPromptsView = promptsLayoutInflater.inflate(R.layout.sqlite_prompt, null);

                    AlertDialog.Builder sqliAlertDialogBuilder = new AlertDialog.Builder(getContext());

                    sqliAlertDialogBuilder.setView(sqliPromptsView);

                    sqliAlertDialogBuilder
                            .setCancelable(false)
                            .setPositiveButton("RESUME",

                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {


                                            Intent fourPlayerLocalIntent = new Intent("com.nortavo.messenger.ludoapp.FourPlayerLocalActivity");
                                            fourPlayerLocalIntent.putExtra("state", "resume");
                                            startActivity(fourPlayerLocalIntent);

                                        }
                                    }).setNegativeButton("START OVER",

                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();


                                    Integer deletedRows = myDb.deleteDataBasedOnGameType("4 Player Local");
                                    if(deletedRows > 0){

                                        Log.d(TAG,"Deleted local4p while startover");

                                    }

                                    fourPlayerDefaultActivity();
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = sqliAlertDialogBuilder.create();
                    alertDialog.setCanceledOnTouchOutside(true);


                    // show it
                    alertDialog.show();

                }


            }
        });

        return mRootView;
    }


    /**
     * Shows the colour picker for a new two-player game and launches only when exactly two colours
     * are ticked; any other count closes the picker with a toast, and the user must tap the button
     * again.
     */
    private void twoPlayerDefaultActivity(){
        LayoutInflater promptsLayoutInflater = LayoutInflater.from(getContext());

        View promptsView = promptsLayoutInflater.inflate(R.layout.prompt, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        alertDialogBuilder.setView(promptsView);

        final CheckBox blueChkStatus = (CheckBox) promptsView.findViewById(R.id.blue_checkBox);
        final CheckBox yellowChkStatus = (CheckBox) promptsView.findViewById(R.id.yellow_checkBox);
        final CheckBox redChkStatus = (CheckBox) promptsView.findViewById(R.id.red_checkBox);
        final CheckBox greenChkStatus = (CheckBox) promptsView.findViewById(R.id.green_checkBox);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("PLAY",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // count doubles as the next free slot, so chosen colours are
                                // packed at the front in the fixed order Blue, Red, Yellow, Green,
                                // whatever the checkbox layout.
                                int count =0;
                                local_2p = new String[4];
                                if(blueChkStatus.isChecked()){
                                    local_2p[count++]="Blue";
                                }

                                if(redChkStatus.isChecked()){
                                    local_2p[count++]="Red";
                                }

                                if(yellowChkStatus.isChecked()){
                                    local_2p[count++]="Yellow";
                                }

                                if(greenChkStatus.isChecked()){
                                    local_2p[count++]="Green";
                                }

                                // Example: ticking Red and Green gives count 2 and the array [Red,
                                // Green, null, null], which launches. Ticking three gives count 3
                                // and only the toast. Ticking all four fills every slot, so the
                                // array never overflows.
                                if(count == 2){
                                    Intent twoPlayerLocalIntent = new Intent("com.nortavo.messenger.ludoapp.TwoPlayerLocalActivity");
                                    // The whole four-slot field is sent. It is emptied on each
                                    // PLAY press, so only the first two entries are filled.
                                    twoPlayerLocalIntent.putExtra("local_2p",local_2p);
                                    // "start over" tells the game activity to build a new board
                                    // from the colour list instead of loading saved state.
                                    twoPlayerLocalIntent.putExtra("state","start over");
                                    startActivity(twoPlayerLocalIntent);

                                }else{

                                    Utils.showToast(getContext(),"Exactly 2 players must be selected");

                                }


                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();


                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);

        // show it
        alertDialog.show();

    }


    /**
     * Three-player counterpart of the picker: it uses the same packing order, but starts only when
     * count is exactly 3 and sends the list as local_3p.
     */
    private void threePlayerDefaultActivity(){
        LayoutInflater promptsLayoutInflater = LayoutInflater.from(getContext());

        View promptsView = promptsLayoutInflater.inflate(R.layout.prompt, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        alertDialogBuilder.setView(promptsView);

        final CheckBox blueChkStatus = (CheckBox) promptsView.findViewById(R.id.blue_checkBox);
        final CheckBox yellowChkStatus = (CheckBox) promptsView.findViewById(R.id.yellow_checkBox);
        final CheckBox redChkStatus = (CheckBox) promptsView.findViewById(R.id.red_checkBox);
        final CheckBox greenChkStatus = (CheckBox) promptsView.findViewById(R.id.green_checkBox);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("PLAY",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                int count = 0;
                                local_3p = new String[4];
                                if(blueChkStatus.isChecked()){
                                    local_3p[count++]="Blue";
                                }

                                if(redChkStatus.isChecked()){
                                    local_3p[count++]="Red";
                                }

                                if(yellowChkStatus.isChecked()){
                                    local_3p[count++]="Yellow";
                                }

                                if(greenChkStatus.isChecked()){
                                    local_3p[count++]="Green";
                                }

                                // Example: Blue, Yellow and Green ticked gives [Blue, Yellow,
                                // Green, null] and count 3, so the game starts; two or four ticks
                                // show the toast instead.
                                if(count == 3){
                                    Intent threePlayerLocalIntent = new Intent("com.nortavo.messenger.ludoapp.ThreePlayerLocalActivity");
                                    threePlayerLocalIntent.putExtra("local_3p",local_3p);
                                    threePlayerLocalIntent.putExtra("state","start over");
                                    startActivity(threePlayerLocalIntent);

                                }else{

                                    Utils.showToast(getContext(),"Exactly 3 players must be selected");

                                }


                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);

        // show it
        alertDialog.show();
    }


    /**
     * Starts a new four-player game immediately with state "start over" and no colour list in the
     * intent.
     */
    private void fourPlayerDefaultActivity(){

        Intent fourPlayerLocalIntent = new Intent("com.nortavo.messenger.ludoapp.FourPlayerLocalActivity");
        fourPlayerLocalIntent.putExtra("state","start over");
        startActivity(fourPlayerLocalIntent);

    }

    @Override
    public void onPause(){
        super.onPause();
        // Both references are dropped on pause and are only assigned again when onCreateView
        // builds a new view.
        mRootView = null;
        mAdView1 = null;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        mAdView1 = null;
        mRootView = null;
    }

}
