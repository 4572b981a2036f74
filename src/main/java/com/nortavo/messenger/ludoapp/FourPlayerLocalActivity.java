/*
 * Hosts a four-player game on one device, shown in a LocalLudoView that fills the screen. The
 * "state" extra decides whether the view is built with a mode label or with the context alone.
 * Pause, resume, stop and destroy are passed on to the view. Resume also starts the sound service
 * and queues an "online" status update for the stored number, and a stop that does not come from
 * finishing reverses both.
 */
package com.nortavo.messenger.ludoapp;

import android.content.Context;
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

public class FourPlayerLocalActivity extends AppCompatActivity {
    final String TAG = getClass().getName();
    private LocalLudoView localLudoView;
    private AdView adView;
    private InterstitialAd mInterstitialAd;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Holds the activity itself. It is assigned before super.onCreate, so it is set before any
        // other work here runs.
        context = this;
        super.onCreate(savedInstanceState);
        // The extras bundle and its "state" value are read without a null check, so callers must
        // supply them. "resume" builds the view with the "4 Player Local" label; any other value
        // uses the context-only constructor.
        if(getIntent().getExtras().get("state").equals("resume")){
            Log.d(TAG,"resuming local 4p...");
            localLudoView = new LocalLudoView(this,"4 Player Local");
        }else{
            Log.d(TAG, "starting local 4p...");
            localLudoView = new LocalLudoView(this);
        }
        setContentView(localLudoView);



    }

    @Override
    protected void onPause(){
        super.onPause();
        localLudoView.pause();
    }
    @Override
    protected void onResume(){
        super.onResume();
        localLudoView.resume();
        startService(new Intent(this, SoundServices.class));
        new UpdateCustomerStatusToOnline().execute();
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        localLudoView.destroy();
        localLudoView =null;
        mInterstitialAd = null;

        if(adView != null){
            adView.destroy();
        }
    }
    @Override
    protected void onStop(){
        super.onStop();
        // The view is paused here as well as in onPause, so pause() can run twice in a row.
        localLudoView.pause();
        // A finishing activity keeps the sound service running and sends no offline update.
        if(!this.isFinishing()){
            stopService(new Intent(this, SoundServices.class));
            new UpdateCustomerStatusToOffline().execute();
        }
    }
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
    /**
     * Sends "offline" for the number in "mobile_number_pref" and then closes the shared
     * connection. An exception at either step is logged and swallowed.
     */
    private class UpdateCustomerStatusToOffline extends AsyncTask<Void,Void,String> {
        @Override
        protected String doInBackground(Void... voids) {
            try {
                UpdateCustomerStatus updateCustomerStatus = new UpdateCustomerStatus();
                updateCustomerStatus.updateData(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("mobile_number_pref","0"),"offline");
                ConnectionHelper.closeConnection();
            } catch (Exception e) {
                Log.d("UpdateStatus:", "" + e.getMessage());
            }
            return "COMPLETE!";
        }
    }

}
