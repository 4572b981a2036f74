/*
 * Hosts a three-player online game by making an OnlineLudoView the whole screen. Everything the
 * view needs comes from the launching intent: the game type, the online_3p player list, this
 * device's player number, the state string, and the group's id and name. Unlike the local and
 * computer activities, it has no resume branch of its own and leaves the state string to the view.
 * Lifecycle handling matches them: the view pauses and resumes with the activity, the sound
 * service starts on resume and stops on a non-finishing stop, and background tasks report the
 * online or offline status.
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

public class ThreePlayerOnlineActivity extends AppCompatActivity{

    final String TAG = getClass().getName();
    private OnlineLudoView onlineLudoView;
    private AdView adView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getStringExtra returns null when the extra is absent, so the log then prints "null"
        // after the message.
        Log.d(TAG,"starting online 3p..." + getIntent().getStringExtra("state"));

        // The player number defaults to 0 when the extra is missing; the string extras are passed
        // through as null in that case.
        this.onlineLudoView = new OnlineLudoView(this, "3 Player Online",this.getIntent().getStringArrayExtra("online_3p"), this.getIntent().getIntExtra("thisPlayerNumber",0),this.getIntent().getStringExtra("state"),this.getIntent().getStringExtra("group_id"),this.getIntent().getStringExtra("group_name"));

        setContentView(this.onlineLudoView);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the view here and again in onStop covers every way the activity leaves the
        // screen.
        this.onlineLudoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.onlineLudoView.resume();

        Intent serviceIntent = new Intent(this, SoundServices.class);
        startService(serviceIntent);

        // Queued after the view resumes; runs off the main thread, so a slow update does not delay
        // drawing.
        new UpdateCustomerStatusToOnline().execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        this.onlineLudoView.destroy();
        this.onlineLudoView = null;

        mInterstitialAd = null;

        if(this.adView!=null){
            this.adView.destroy();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        this.onlineLudoView.pause();

        // Only a stop without finishing sends the offline status and stops the music; finishing
        // skips both here.
        if (!this.isFinishing()) {

            Intent service = new Intent(this, SoundServices.class);
            stopService(service);

            new UpdateCustomerStatusToOffline().execute();

        }
    }

    /**
     * Starts the main screen with FLAG_ACTIVITY_CLEAR_TASK and then finishes this activity.
     */
    private void starMainActivity() {

        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(mainActivityIntent);
        this.finish();

    }

    private class UpdateCustomerStatusToOnline extends AsyncTask< Void, Void, String > {

        protected String doInBackground(Void... param) {

            try {

                UpdateCustomerStatus customerStatus = new UpdateCustomerStatus();

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // A missing preference yields the string "0" as the number sent with the status.
                String mobileNumber = sharedPref.getString("mobile_number_pref","0");
                String status = "online";

                customerStatus.updateData(mobileNumber,status);


            } catch (Exception e) {

                // Exceptions from the update are logged and swallowed, so the task always returns
                // its fixed string.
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

                // The connection is closed only after the offline status has been sent; the online
                // task keeps it open.
                ConnectionHelper.closeConnection();

            } catch (Exception e) {

                Log.d("UpdateStatus:", "" + e.getMessage());
            }

            return "COMPLETE!";
        }
    }
}
