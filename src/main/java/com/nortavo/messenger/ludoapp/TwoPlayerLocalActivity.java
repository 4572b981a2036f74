/*
 * Hosts a two-player game on one device in a LocalLudoView, and links the view, the SoundServices
 * music and the player's online status to the lifecycle. onCreate picks a resumed or a new board
 * from the launch intent. The music and the online status start in onResume. onStop, when the
 * activity is only backgrounded, stops the music and marks the player offline. Both status changes
 * run as AsyncTasks that read the stored mobile number.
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

public class TwoPlayerLocalActivity extends AppCompatActivity {

    final String TAG = getClass().getName();
    private LocalLudoView localLudoView;
    private InterstitialAd mInterstitialAd;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A "state" extra of "resume" rebuilds the saved board; any other value starts a fresh
        // game from the local_2p string array. Unlike the computer game, no music is started here;
        // onResume starts it.
        if((getIntent().getExtras().get("state")).equals("resume")){
            Log.d(TAG,"resuming local 2p...");
            localLudoView = new LocalLudoView(this,"2 Player Local");}
        else {
            Log.d(TAG, "starting local 2p...");
            localLudoView = new LocalLudoView(this, "2 Player Local", getIntent().getStringArrayExtra("local_2p"));
        }
        setContentView(localLudoView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        localLudoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        localLudoView.resume();
        startService(new Intent(this, SoundServices.class));
        new UpdateCustomerStatusToOnline().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is destroyed before the reference is cleared, so its resources are released
        // first.
        localLudoView.destroy();
        localLudoView = null;
        mInterstitialAd = null;

        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses the view again after onPause, whether or not the activity is finishing.
        localLudoView.pause();
        // Only a backgrounded activity, one that is not finishing, cuts the music and goes offline
        // here.
        if (!isFinishing()) {
            //activity went to the background without finishing
            stopService(new Intent(this, SoundServices.class));
            new UpdateCustomerStatusToOffline().execute();
        }
    }

    /**
     * Runs the online write on a background thread and uses the outer activity's application
     * context for preferences.
     */
    private class UpdateCustomerStatusToOnline extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... strings) {
            try {
                UpdateCustomerStatus updateCustomerStatus = new UpdateCustomerStatus();
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Uses mobile_number_pref from the default preferences, or "0" when it is absent.
                String mobileNumber = sp.getString("mobile_number_pref", "0");
                updateCustomerStatus.updateData(mobileNumber, "online");
            } catch (Exception e) {
                // Errors are only logged. The "COMPLETE!" result is never consumed.
                Log.d("UpdateStatus:", "" + e.getMessage());
            }
            return "COMPLETE!";
        }
    }

    private class UpdateCustomerStatusToOffline extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... strings) {
            try {
                UpdateCustomerStatus updateCustomerStatus = new UpdateCustomerStatus();
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String mobileNumber = sp.getString("mobile_number_pref", "0");
                updateCustomerStatus.updateData(mobileNumber, "offline");
                // Closes the shared connection after the offline write, so the write still has it.
                // The online task does not close it.
                ConnectionHelper.closeConnection();
            } catch (Exception e) {
                Log.d("UpdateStatus:", "" + e.getMessage());
            }
            return "COMPLETE!";
        }
    }
}
