/*
 * Lets the user start or resume a game against the computer in 2, 3 or 4 player modes, one button
 * per mode. Each button first asks DatabaseHelper whether rows are saved under that mode's game
 * type string. With no saved rows it goes straight to a colour-picking dialog. With saved rows it
 * shows a RESUME / START OVER dialog: RESUME launches the mode's activity with state "resume", and
 * START OVER deletes the rows and then opens the colour dialog. That colour dialog fills the
 * mode's comp array and launches the activity with state "start over".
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
import android.widget.RadioButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nortavo.messenger.ludoapp.sqllitejobs.DatabaseHelper;
import com.nortavo.messenger.ludoapp.utils.Utils;

public class Tab1BotPlay extends Fragment{
    /**
     * getClass().getName() gives the fully qualified class name, which serves as the Log tag for
     * the delete messages.
     */
    final String TAG = getClass().getName();
    private DatabaseHelper myDb;
    /**
     * Each array has four slots, one per board colour, so even all four radios checked cannot
     * write past the end. The PLAY handlers fill them from index 0, and each array is sent whole
     * as an intent extra. They are recreated on every onCreateView, so earlier picks do not
     * outlive the view.
     */
    public String comp_2p[],comp_3p[],comp_4p[];
    private Button twoPlayer,threePlayer,fourPlayer;
    private View mRootView;
    private AdView mAdView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        comp_2p = new String[4];
        comp_3p = new String[4];
        comp_4p = new String[4];
        // One helper serves all three buttons, both for the saved-game lookup and for the START
        // OVER delete.
        myDb = new DatabaseHelper(this.getContext());
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.tab1_bot_play,container,false);
        twoPlayer =(Button) mRootView.findViewById(R.id.twoPlayer);
        threePlayer =(Button) mRootView.findViewById(R.id.threePlayer);
        fourPlayer =(Button) mRootView.findViewById(R.id.fourPlayer);

        /** ++++++++++++++++++++++++
         * AdMob Code
         * ++++++++++++++++++++++++*/
        mAdView = (AdView) mRootView.findViewById(R.id.adView1);
        // A default request with no targeting is built and loaded as soon as the view is created.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // Two player flow: whether the dialog offers resuming depends only on whether the "2
        // Player Comp" query returns any row.
        twoPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The game type string must match the one used for deletion at the START OVER
                // step, or the saved rows would survive a restart.
                Cursor res = myDb.getDataBasedOnGameType("2 Player Comp");
                /**
                 * Cursor res is empty means dlitte table illa
                 * */
                if(res.getCount()==0){
                    // The cursor is closed in both branches before any dialog opens, because only
                    // its row count is needed.
                    res.close();
                    twoPlayerDefaultActivity();
                }
                else{
                    // Closing here, before the dialog is built, means no cursor stays open while
                    // the user decides.
                    res.close();
                    /**
                     * Dlitte tableil silasu iruku so intha irukki 2player game!
                     * resume and start over will be the options
                     * */

                    LayoutInflater sqliLayoutInflater = LayoutInflater.from(getContext());
                    // Inflated with a null parent because the AlertDialog supplies its own
                    // container for the view.
                    View sqliPromptsView = sqliLayoutInflater.inflate(R.layout.sqlite_prompt,null);
                    AlertDialog.Builder sqliAlertDialogBuilder = new AlertDialog.Builder(getContext());
                    sqliAlertDialogBuilder.setView(sqliPromptsView);
                    // setCancelable(false) keeps the back key from dismissing the prompt, so the
                    // user must pick RESUME or START OVER.
                    sqliAlertDialogBuilder
                            .setCancelable(false)
                            .setPositiveButton("RESUME",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // The intent is implicit and built from an action
                                            // string, so the target activity must declare this
                                            // action in its intent filter or startActivity will
                                            // fail to resolve it.
                                            Intent intent = new Intent("com.nortavo.messenger.ludoapp.TwoPlayerCompActivity");
                                            // Resuming passes no colour array, only the state
                                            // flag, so the launched activity must rebuild the game
                                            // from its saved rows.
                                            intent.putExtra("state","resume");
                                            startActivity(intent);
                                        }
                                    })
                            .setNegativeButton("START OVER",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {
                                            // The prompt is dismissed before the delete so the
                                            // colour dialog opened next is not stacked on top of
                                            // it.
                                            dialog.cancel();
                                            // deleteDataBasedOnGameType returns the number of rows
                                            // removed. Zero only skips the log line; the new game
                                            // is offered either way.
                                            Integer deletedRows = myDb.deleteDataBasedOnGameType("2 Player Comp");
                                            if(deletedRows>0)
                                                Log.d(TAG,"Deleted comp2p while startover");
                                            // Only after the old rows are gone does the fresh-game
                                            // dialog appear, so a later visit takes the
                                            // empty-cursor branch.
                                            twoPlayerDefaultActivity();
                                        }
                                    });
                    AlertDialog sqliDialog = sqliAlertDialogBuilder.create();
                    // Lets a tap outside the dialog dismiss it with no choice made.
                    sqliDialog.setCanceledOnTouchOutside(true);
                    sqliDialog.show();
                }
            }
        });

        // Three player flow, identical to the two player one except for the "3 Player Comp" key,
        // the target action and the comp_3p array.
        threePlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cursor res = myDb.getDataBasedOnGameType("3 Player Comp");
                /**
                 * Cursor res is empty means dlitte table illa
                 * */
                if(res.getCount()==0){
                    res.close();
                    threePlayerDefaultActivity();
                }
                else{
                    res.close();
                    /**
                     * Dlitte tableil silasu iruku so intha irukki 3player game!
                     * resume and start over will be the options
                     * */

                    LayoutInflater sqliLayoutInflater = LayoutInflater.from(getContext());
                    View sqliPromptsView = sqliLayoutInflater.inflate(R.layout.sqlite_prompt,null);
                    AlertDialog.Builder sqliAlertDialogBuilder = new AlertDialog.Builder(getContext());
                    sqliAlertDialogBuilder.setView(sqliPromptsView);
                    sqliAlertDialogBuilder
                            .setCancelable(false)
                            .setPositiveButton("RESUME",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent("com.nortavo.messenger.ludoapp.ThreePlayerCompActivity");
                                            intent.putExtra("state","resume");
                                            startActivity(intent);
                                        }
                                    })
                            .setNegativeButton("START OVER",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {
                                            dialog.cancel();
                                            Integer deletedRows = myDb.deleteDataBasedOnGameType("3 Player Comp");
                                            // Unlike the other two modes, a successful delete here
                                            // is reported to the user with a toast rather than
                                            // written to the log.
                                            if(deletedRows>0)
                                                Utils.showToast(getContext(),"Deleted comp3p while startover");
                                            threePlayerDefaultActivity();
                                        }
                                    });
                    AlertDialog sqliDialog = sqliAlertDialogBuilder.create();
                    sqliDialog.setCanceledOnTouchOutside(true);
                    sqliDialog.show();
                }
            }
        });

        // Four player flow, with the "4 Player Comp" key, FourPlayerCompActivity and comp_4p.
        fourPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cursor res = myDb.getDataBasedOnGameType("4 Player Comp");
                /**
                 * Cursor res is empty means dlitte table illa
                 * */
                if(res.getCount()==0){
                    res.close();
                    fourPlayerDefaultActivity();
                }
                else{
                    res.close();
                    /**
                     * Dlitte tableil silasu iruku so intha irukki 4player game!
                     * resume and start over will be the options
                     * */

                    LayoutInflater sqliLayoutInflater = LayoutInflater.from(getContext());
                    View sqliPromptsView = sqliLayoutInflater.inflate(R.layout.sqlite_prompt,null);
                    AlertDialog.Builder sqliAlertDialogBuilder = new AlertDialog.Builder(getContext());
                    sqliAlertDialogBuilder.setView(sqliPromptsView);
                    sqliAlertDialogBuilder
                            .setCancelable(false)
                            .setPositiveButton("RESUME",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent("com.nortavo.messenger.ludoapp.FourPlayerCompActivity");
                                            intent.putExtra("state","resume");
                                            startActivity(intent);
                                        }
                                    })
                            .setNegativeButton("START OVER",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {
                                            dialog.cancel();
                                            Integer deletedRows = myDb.deleteDataBasedOnGameType("4 Player Comp");
                                            if(deletedRows>0)
                                                Log.d(TAG,"Deleted comp4p while startover");
                                            fourPlayerDefaultActivity();
                                        }
                                    });
                    AlertDialog sqliDialog = sqliAlertDialogBuilder.create();
                    sqliDialog.setCanceledOnTouchOutside(true);
                    sqliDialog.show();
                }
            }
        });
        return mRootView;
    }

    /**
     * Builds the colour picker for a new two player game. It is reached from the empty-cursor
     * branch and from START OVER, and launches the game only when exactly one colour is checked.
     */
    private void twoPlayerDefaultActivity(){
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View promptsView = layoutInflater.inflate(R.layout.bot_prompt,null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setView(promptsView);

        final RadioButton blueRadio = (RadioButton) promptsView.findViewById(R.id.blueRadio);
        final RadioButton yellowRadio = (RadioButton) promptsView.findViewById(R.id.yellowRadio);
        final RadioButton redRadio = (RadioButton) promptsView.findViewById(R.id.redRadio);
        final RadioButton greenRadio = (RadioButton) promptsView.findViewById(R.id.greenRadio);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("PLAY",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // i counts the checked radios and is also the next free slot in
                                // comp_2p.
                                int i = 0;
                                if(blueRadio.isChecked()){
                                    // Colours are written in the fixed order Blue, Red, Yellow,
                                    // Green, regardless of the order in which the radios are
                                    // looked up above.
                                    comp_2p[i++] = "Blue";
                                }
                                if(redRadio.isChecked()){
                                    comp_2p[i++] = "Red";
                                }
                                if(yellowRadio.isChecked()){
                                    comp_2p[i++] = "Yellow";
                                }
                                if(greenRadio.isChecked()){
                                    comp_2p[i++] = "Green";
                                }
                                // Example: with only Red checked, the Blue test is skipped, Red
                                // sets comp_2p[0] = "Red" and i becomes 1, Yellow and Green are
                                // skipped, and the game starts. With nothing checked i stays 0,
                                // and with two checked i is 2; both cases show the toast instead.
                                if (i == 1) {
                                    Intent intent = new Intent("com.nortavo.messenger.ludoapp.TwoPlayerCompActivity");
                                    // The extra key matches the array name; the receiving activity
                                    // must read "comp_2p" to get the chosen colour, which sits at
                                    // index 0.
                                    intent.putExtra("comp_2p", comp_2p);
                                    intent.putExtra("state", "start over");
                                    startActivity(intent);
                                }
                                else{
                                    // Reaching this branch returns with nothing launched and no
                                    // row written. The user has to press the mode button again to
                                    // retry.
                                    Utils.showToast(getContext(),"Exactly 1 players must be selected");
                                }
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // Cancel only closes the dialog. comp_2p and the database are left
                                // untouched.
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        // As with the resume prompt, a tap outside the dialog dismisses it without starting a
        // game.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * Three player colour picker, the same as the two player one but filling comp_3p and launching
     * ThreePlayerCompActivity.
     */
    private void threePlayerDefaultActivity(){
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View promptsView = layoutInflater.inflate(R.layout.bot_prompt,null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setView(promptsView);

        final RadioButton blueRadio = (RadioButton) promptsView.findViewById(R.id.blueRadio);
        final RadioButton yellowRadio = (RadioButton) promptsView.findViewById(R.id.yellowRadio);
        final RadioButton redRadio = (RadioButton) promptsView.findViewById(R.id.redRadio);
        final RadioButton greenRadio = (RadioButton) promptsView.findViewById(R.id.greenRadio);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("PLAY",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                int i = 0;
                                if(blueRadio.isChecked()){
                                    comp_3p[i++] = "Blue";
                                }
                                if(redRadio.isChecked()){
                                    comp_3p[i++] = "Red";
                                }
                                if(yellowRadio.isChecked()){
                                    comp_3p[i++] = "Yellow";
                                }
                                if(greenRadio.isChecked()){
                                    comp_3p[i++] = "Green";
                                }
                                // The rule is again exactly one checked radio, the same as for two
                                // players. For example, a lone Green check gives comp_3p[0] =
                                // "Green".
                                if (i == 1) {
                                    Intent intent = new Intent("com.nortavo.messenger.ludoapp.ThreePlayerCompActivity");
                                    intent.putExtra("comp_3p", comp_3p);
                                    intent.putExtra("state", "start over");
                                    startActivity(intent);
                                }
                                else{
                                    Utils.showToast(getContext(),"Exactly 1 players must be selected");
                                }
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * Four player colour picker, filling comp_4p and launching FourPlayerCompActivity.
     */
    private void fourPlayerDefaultActivity(){
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View promptsView = layoutInflater.inflate(R.layout.bot_prompt,null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setView(promptsView);

        final RadioButton blueRadio = (RadioButton) promptsView.findViewById(R.id.blueRadio);
        final RadioButton yellowRadio = (RadioButton) promptsView.findViewById(R.id.yellowRadio);
        final RadioButton redRadio = (RadioButton) promptsView.findViewById(R.id.redRadio);
        final RadioButton greenRadio = (RadioButton) promptsView.findViewById(R.id.greenRadio);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("PLAY",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                int i = 0;
                                if(blueRadio.isChecked()){
                                    comp_4p[i++] = "Blue";
                                }
                                if(redRadio.isChecked()){
                                    comp_4p[i++] = "Red";
                                }
                                if(yellowRadio.isChecked()){
                                    comp_4p[i++] = "Yellow";
                                }
                                if(greenRadio.isChecked()){
                                    comp_4p[i++] = "Green";
                                }
                                // The same single-colour rule as the other modes. Only a total of
                                // exactly one checked radio passes; any other count ends in the
                                // toast.
                                if (i == 1) {
                                    Intent intent = new Intent("com.nortavo.messenger.ludoapp.FourPlayerCompActivity");
                                    intent.putExtra("comp_4p", comp_4p);
                                    intent.putExtra("state", "start over");
                                    startActivity(intent);
                                }
                                else{
                                    Utils.showToast(getContext(),"Exactly 1 players must be selected");
                                }
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }
    /**
     * Drops the fragment's references to its root view and ad view whenever it pauses. The click
     * listeners set up earlier keep working, since they read only myDb and the comp arrays.
     */
    @Override
    public void onPause(){
        super.onPause();
        // After this, mRootView stays null until onCreateView runs again.
        mRootView = null;
        mAdView = null;
    }

    /**
     * Adds nothing beyond the superclass call; no view or ad state is restored here.
     */
    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * Clears the same two references again on destroy, covering a path where onPause did not
     * already leave them null.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        mAdView = null;
        mRootView = null;
    }
}
