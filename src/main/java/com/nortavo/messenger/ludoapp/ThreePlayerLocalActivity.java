/*
 * Hosts a three-player game on one device by making a LocalLudoView the whole screen. A state
 * extra of "resume" restores the game saved under "3 Player Local", and anything else starts one
 * from the local_3p colour list sent by the menu's picker. The view is paused on pause and stop,
 * resumed on resume, and destroyed with the activity. Resuming also starts the sound service and
 * marks the player online in a background task; a stop that isn't finishing stops the sound and
 * marks the player offline.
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

public class ThreePlayerLocalActivity extends AppCompatActivity{

    private LocalLudoView localLudoView;
    private AdView adView;
    private InterstitialAd mInterstitialAd;
    final String TAG = getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Matches the "resume" and "start over" values that the local-play menu puts in the
        // intent.
        if (this.getIntent().getExtras().get("state").equals("resume")){

            Log.d(TAG,"resuming local 3p...");

            this.localLudoView = new LocalLudoView(this, "3 Player Local");


        }else{

            Log.d(TAG,"starting local 3p...");

            // The array holds the chosen colours packed at the front, with null in the unused
            // fourth slot.
            this.localLudoView = new LocalLudoView(this, "3 Player Local", this.getIntent().getStringArrayExtra("local_3p"));
        }



        setContentView(this.localLudoView);

    }

    @Override
    protected void onPause() {
        super.onPause();

        this.localLudoView.pause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The view is resumed before the sound service starts and the status update is queued.
        this.localLudoView.resume();

        Intent serviceIntent = new Intent(this, SoundServices.class);
        startService(serviceIntent);

        // Runs on a background thread, so the status update does not block the resume.
        new UpdateCustomerStatusToOnline().execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        this.localLudoView.destroy();

        this.localLudoView = null;

        this.mInterstitialAd = null;

        if(this.adView!=null){
            this.adView.destroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        this.localLudoView.pause();

        // isFinishing is false when the activity is only leaving the screen, which is when the
        // music stops and the offline status is sent.
        if (!this.isFinishing()) {

            Intent service = new Intent(this, SoundServices.class);
            stopService(service);

            new UpdateCustomerStatusToOffline().execute();

        }

    }

    private class UpdateCustomerStatusToOnline extends AsyncTask< Void, Void, String > {

        protected String doInBackground(Void... param) {

            try {

                UpdateCustomerStatus customerStatus = new UpdateCustomerStatus();

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Uses "0" as the number when none has been stored in the default preferences.
                String mobileNumber = sharedPref.getString("mobile_number_pref","0");
                String status = "online";

                    customerStatus.updateData(mobileNumber,status);


        } catch (Exception e) {

            // Every exception is caught and logged, so a failed update never reaches the activity.
            Log.d("UpdateStatus:", "" + e.getMessage());
        }

            return "COMPLETE!";
        }
    }

    private class UpdateCustomerStatusToOffline extends AsyncTask< Void, Void, String > {

        @Override
        protected String doInBackground(Void... voids) {

            try {

                UpdateCustomerStatus customerStatus = new UpdateCustomerStatus();

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String mobileNumber = sharedPref.getString("mobile_number_pref","0");

                String status = "offline";

                        customerStatus.updateData(mobileNumber,status);

                        // Only the offline task closes the connection, after its update has been
                        // sent.
                        ConnectionHelper.closeConnection();

            } catch (Exception e) {

                Log.d("UpdateStatus:", "" + e.getMessage());
            }

            return "COMPLETE!";
        }
    }
}
