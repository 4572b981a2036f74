/*
 * Hosts a four-player game against computer opponents, shown in a BotLudoView that fills the
 * screen. The "state" extra decides which BotLudoView constructor builds the game. Every lifecycle
 * callback is passed on to the view. Each resume starts the sound service and marks the stored
 * number online in the background, and a stop that does not come from finishing stops the sound
 * and marks it offline.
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

public class FourPlayerCompActivity extends AppCompatActivity{
    final String TAG = getClass().getName();
    private BotLudoView botLudoView;
    private AdView adView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A "state" extra must be present, because the extras bundle and its value are read with
        // no null check. Only the exact value "resume" takes the two-argument constructor; any
        // other value starts a new game from the "comp_4p" string array.
        if(getIntent().getExtras().get("state").equals("resume")){
            Log.d(TAG,"resuming comp 4p...");
            botLudoView = new BotLudoView(this,"4 Player Comp");
        }else{
            Log.d(TAG, "starting comp 4p...");
            botLudoView = new BotLudoView(this, "4 Player Comp", getIntent().getStringArrayExtra("comp_4p"));
        }
        setContentView(botLudoView);
    }
    @Override
    protected void onPause(){
        super.onPause();
        botLudoView.pause();
    }
    @Override
    protected void onResume(){
        super.onResume();
        botLudoView.resume();
        startService(new Intent(this, SoundServices.class));
        new UpdateCustomerStatusToOnline().execute();
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        botLudoView.destroy();
        botLudoView =null;
        mInterstitialAd = null;

        if(adView != null){
            adView.destroy();
        }
    }
    @Override
    protected void onStop(){
        super.onStop();
        botLudoView.pause();
        // When isFinishing() is true, the sound service and the online status are left as they
        // are. Only a stop that leaves this activity alive stops the sound and queues the offline
        // update.
        if(!this.isFinishing()){
            stopService(new Intent(this, SoundServices.class));
            new UpdateCustomerStatusToOffline().execute();
        }
    }
    /**
     * Reads the number from "mobile_number_pref", with "0" as the default, and sends the "online"
     * status off the UI thread. Any exception is only logged, and the returned string is never
     * used.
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
                // Closes the shared database connection after the offline update. If updateData
                // throws, this close is skipped.
                ConnectionHelper.closeConnection();
            } catch (Exception e) {
                Log.d("UpdateStatus:", "" + e.getMessage());
            }
            return "COMPLETE!";
        }
    }
}
