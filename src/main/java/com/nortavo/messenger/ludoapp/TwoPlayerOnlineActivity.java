/*
 * Hosts a two-player online game in an OnlineLudoView, and links the view, the SoundServices music
 * and the player's online status to the lifecycle. Every launch goes through the same constructor,
 * which gets the intent's state, player slot and group details. onResume resumes the view, starts
 * music and marks the player online. onStop, when the activity is backgrounded without finishing,
 * stops music and marks them offline. The status writes run in AsyncTasks that read the stored
 * mobile number.
 */
package com.nortavo.messenger.ludoapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nortavo.messenger.ludoapp.sqljobs.ConnectionHelper;
import com.nortavo.messenger.ludoapp.sqljobs.customerdetails.UpdateCustomerStatus;

public class TwoPlayerOnlineActivity extends AppCompatActivity {

    final String TAG = getClass().getName();
    private OnlineLudoView onlineLudoView;
    private InterstitialAd mInterstitialAd;
    private AdView adView;
    private AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "starting online 2p..."+getIntent().getStringExtra("state"));
        // No resume branch here; the "state" extra is handed to the view along with the online_2p
        // array, group_id and group_name. thisPlayerNumber defaults to 0 when the extra is
        // missing.
        onlineLudoView = new OnlineLudoView(this,"2 Player Online",getIntent().getStringArrayExtra("online_2p"), getIntent().getIntExtra("thisPlayerNumber",0),getIntent().getStringExtra("state"),getIntent().getStringExtra("group_id"), getIntent().getStringExtra("group_name"));
        setContentView(onlineLudoView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        onlineLudoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onlineLudoView.resume();
        startService(new Intent(this, SoundServices.class));
        new UpdateCustomerStatusToOnline().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the view before clearing the reference, so its resources are released while it
        // is still reachable.
        onlineLudoView.destroy();
        onlineLudoView = null;
        mInterstitialAd = null;
        adRequest = null;

        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses a second time after onPause; this runs even when the activity is finishing.
        onlineLudoView.pause();
        // Runs only when the activity is not finishing, that is, when it is just leaving the
        // screen.
        if (!isFinishing()) {
            //activity went to the background without finishing
            stopService(new Intent(this, SoundServices.class));
            new UpdateCustomerStatusToOffline().execute();
        }
    }

    /**
     * Background task for the online write; being an inner class, it reads preferences through the
     * activity's application context.
     */
    private class UpdateCustomerStatusToOnline extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... strings) {
            try {
                UpdateCustomerStatus updateCustomerStatus = new UpdateCustomerStatus();
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // The number comes from mobile_number_pref, with "0" used when nothing is stored.
                String mobileNumber = sp.getString("mobile_number_pref", "0");
                updateCustomerStatus.updateData(mobileNumber, "online");
            } catch (Exception e) {
                // Failures are logged and swallowed; nothing reads the returned string.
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
                // The shared connection is closed after the offline write completes its call. The
                // online task keeps it open.
                ConnectionHelper.closeConnection();
            } catch (Exception e) {
                Log.d("UpdateStatus:", "" + e.getMessage());
            }
            return "COMPLETE!";
        }
    }
}
