/*
 * Hosts a four-player online game in an OnlineLudoView that fills the screen. It is built from the
 * launching intent's player names, this player's seat, the state and the group identity. Lifecycle
 * calls are passed on to the view. Each resume starts the sound service and queues an "online"
 * update for the stored mobile number, and a stop that does not come from finishing stops the
 * sound and queues the "offline" update, which also closes the shared connection.
 */
package com.nortavo.messenger.ludoapp;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nortavo.messenger.ludoapp.sqljobs.ConnectionHelper;
import com.nortavo.messenger.ludoapp.sqljobs.customerdetails.UpdateCustomerStatus;

public class FourPlayerOnlineActivity extends AppCompatActivity{
    final String TAG = getClass().getName();
    private OnlineLudoView onlineLudoView;
    private AdView adView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "starting online 4p..." + getIntent().getStringExtra("state"));
        // Takes six intent extras: the "online_4p" name array, the "thisPlayerNumber" seat (0 when
        // absent), "state", "group_id" and "group_name". Missing string extras reach the view as
        // null.
        onlineLudoView = new OnlineLudoView(this, "4 Player Online", getIntent().getStringArrayExtra("online_4p"), getIntent().getIntExtra("thisPlayerNumber",0), getIntent().getStringExtra("state"), getIntent().getStringExtra("group_id"),getIntent().getStringExtra("group_name"));
        setContentView(onlineLudoView);


    }
    @Override
    protected void onPause(){
        super.onPause();
        onlineLudoView.pause();
    }
    @Override
    protected void onResume(){
        super.onResume();
        onlineLudoView.resume();
        startService(new Intent(this, SoundServices.class));
        new UpdateCustomerStatusToOnline().execute();
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        onlineLudoView.destroy();
        onlineLudoView =null;
        mInterstitialAd = null;
        if(adView != null){
            adView.destroy();
        }
    }
    @Override
    protected void onStop(){
        super.onStop();
        onlineLudoView.pause();
        // isFinishing() separates leaving this screen from going to the background. Only the
        // second stops the sound and marks the player offline.
        if(!this.isFinishing()){
            stopService(new Intent(this, SoundServices.class));
            new UpdateCustomerStatusToOffline().execute();
        }
    }
    /**
     * Runs on the AsyncTask executor. The number comes from "mobile_number_pref", and "0" is sent
     * when none is stored. Failures are only logged.
     */
    private class UpdateCustomerStatusToOnline extends AsyncTask<Void,Void,String> {
        @Override
        protected String doInBackground(Void... voids) {
            try {
                UpdateCustomerStatus updateCustomerStatus = new UpdateCustomerStatus();
                updateCustomerStatus.updateData(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("mobile_number_pref","0"),"online");
            } catch (Exception e) {
                Log.d("UpdateStatus:", "" + e.getMessage());
            }
            return "COMPLETE!";
        }
    }
    private class UpdateCustomerStatusToOffline extends AsyncTask<Void,Void,String> {
        @Override
        protected String doInBackground(Void... voids) {
            try {
                UpdateCustomerStatus updateCustomerStatus = new UpdateCustomerStatus();
                updateCustomerStatus.updateData(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("mobile_number_pref","0"),"offline");
                // This close runs only when updateData returns without throwing.
                ConnectionHelper.closeConnection();
            } catch (Exception e) {
                Log.d("UpdateStatus:", "" + e.getMessage());
            }
            return "COMPLETE!";
        }
    }
    /**
     * Opens MainActivity with FLAG_ACTIVITY_CLEAR_TASK and then finishes this activity.
     */
    private void starMainActivity(){
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

}
