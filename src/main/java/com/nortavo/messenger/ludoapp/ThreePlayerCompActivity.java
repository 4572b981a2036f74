/*
 * Hosts a three-player game against the computer by making a BotLudoView the whole screen. The
 * launching intent's state extra chooses between restoring the game saved under "3 Player Comp"
 * and starting one from the comp_3p colour list. Lifecycle callbacks pause, resume and destroy the
 * view. The sound service starts on every resume and stops on a non-finishing stop. Two background
 * tasks report the player as online or offline using the stored mobile number.
 */
package com.nortavo.messenger.ludoapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nortavo.messenger.ludoapp.sqljobs.ConnectionHelper;
import com.nortavo.messenger.ludoapp.sqljobs.customerdetails.UpdateCustomerStatus;

public class ThreePlayerCompActivity extends AppCompatActivity {

    final String TAG = getClass().getName();
    private BotLudoView botLudoView;
    private AdView adView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the exact string "resume" restores the saved game; any other state value starts a
        // new one from the comp_3p list.
        if (this.getIntent().getExtras().get("state").equals("resume")) {

            Log.d(TAG,"resuming comp 3p...");

            this.botLudoView = new BotLudoView(this, "3 Player Comp");

        } else {

            Log.d(TAG,"starting comp 3p...");

            this.botLudoView = new BotLudoView(this, "3 Player Comp", this.getIntent().getStringArrayExtra("comp_3p"));
        }

        setContentView(this.botLudoView);

    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.e("test pause","Paused");

        // The view is paused here and again in onStop, since both callbacks run when the activity
        // leaves the screen.
        this.botLudoView.pause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        this.botLudoView.resume();

        // Started on every resume; onStop stops it only when the activity is not finishing.
        Intent serviceIntent = new Intent(this, SoundServices.class);
        startService(serviceIntent);

        new UpdateCustomerStatusToOnline().execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.e("test destroy","Destroy");

        this.botLudoView.destroy();

        this.botLudoView = null;

        this.mInterstitialAd = null;

        if(this.adView!=null){
            this.adView.destroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        this.botLudoView.pause();

        // A stop without finishing, such as moving to the background, stops the music and marks
        // the player offline; a finishing activity skips both here.
        if (!this.isFinishing()) {

            Intent service = new Intent(this, SoundServices.class);
            stopService(service);

            new UpdateCustomerStatusToOffline().execute();

        }

    }

    private class UpdateCustomerStatusToOnline extends AsyncTask<Void, Void, String> {

        protected String doInBackground(Void... param) {

            try {

                UpdateCustomerStatus customerStatus = new UpdateCustomerStatus();

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Falls back to the string "0" when no mobile number has been saved.
                String mobileNumber = sharedPref.getString("mobile_number_pref", "0");
                String status = "online";

                customerStatus.updateData(mobileNumber, status);

            } catch (Exception e) {

                // Any exception from the update is logged and swallowed, so the background work
                // still returns normally.
                Log.d("UpdateStatus:", "" + e.getMessage());
            }

            return "COMPLETE!";
        }
    }

    private class UpdateCustomerStatusToOffline extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {

            try {

                UpdateCustomerStatus customerStatus = new UpdateCustomerStatus();

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String mobileNumber = sharedPref.getString("mobile_number_pref", "0");

                String status = "offline";

                customerStatus.updateData(mobileNumber, status);

                // Closes the connection after the offline update; the online task leaves it open.
                ConnectionHelper.closeConnection();

            } catch (Exception e) {

                Log.d("UpdateStatus:", "" + e.getMessage());
            }

            return "COMPLETE!";
        }
    }
}
