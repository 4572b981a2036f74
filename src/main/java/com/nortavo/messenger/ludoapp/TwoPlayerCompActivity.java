/*
 * Hosts a two-player game against the computer in a BotLudoView, and ties the view, the
 * SoundServices music and the player's online status to the activity lifecycle. onCreate builds
 * either a resumed board or a new one from the launch intent. onResume and onPause/onStop resume
 * and pause the view. onResume marks the player online; onStop marks them offline only when the
 * activity is backgrounded rather than finishing. Both status writes run in AsyncTasks that read
 * the stored mobile number.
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

public class TwoPlayerCompActivity extends AppCompatActivity {

    final String TAG = getClass().getName();
    private BotLudoView botLudoView;
    private InterstitialAd mInterstitialAd;
    private AdView adView;
    private static boolean backPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Music is started here and again in onResume; starting a service that is already running
        // only delivers another start command to it.
        startService(new Intent(this, SoundServices.class));
        // The launch intent must carry a "state" extra. "resume" rebuilds the board with the
        // two-argument constructor; any other value starts a new game from the comp_2p string
        // array.
        if((getIntent().getExtras().get("state")).equals("resume")){
            Log.d(TAG,"resuming comp 2p...");
            botLudoView = new BotLudoView(this,"2 Player Comp");}
        else {
            Log.d(TAG, "starting comp 2p...");
            botLudoView = new BotLudoView(this, "2 Player Comp", getIntent().getStringArrayExtra("comp_2p"));
        }
        setContentView(botLudoView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        botLudoView.pause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        botLudoView.resume();
        startService(new Intent(this, SoundServices.class));
        new TwoPlayerCompActivity.UpdateCustomerStatusToOnline().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view's resources before dropping the reference. No later lifecycle callback
        // of this instance uses it.
        botLudoView.destroy();
        botLudoView = null;
        mInterstitialAd = null;

        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The view is paused here even though onPause already paused it, so a stop always leaves
        // the board paused.
        botLudoView.pause();
        // isFinishing() is false when the activity only leaves the screen. In that case the music
        // is stopped and the player is marked offline; a finishing activity skips this block.
        if (!isFinishing()) {
            //activity went to the background without finishing
            stopService(new Intent(this, SoundServices.class));
            new TwoPlayerCompActivity.UpdateCustomerStatusToOffline().execute();
            backPressed = false;
        }
    }

    /**
     * Inner class, so it reaches the activity's application context for preferences. It keeps the
     * status write off the main thread.
     */
    private class UpdateCustomerStatusToOnline extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... strings) {
            try {
                UpdateCustomerStatus updateCustomerStatus = new UpdateCustomerStatus();
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // The number is stored under mobile_number_pref in the default preferences; "0" is
                // sent when none is stored.
                String mobileNumber = sp.getString("mobile_number_pref", "0");
                updateCustomerStatus.updateData(mobileNumber, "online");
            } catch (Exception e) {
                // Any failure is logged and dropped. The returned string is never read, since no
                // onPostExecute is overridden.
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
                // The shared connection is closed only after the offline write has used it. The
                // online task leaves it open.
                ConnectionHelper.closeConnection();
            } catch (Exception e) {
                Log.d("UpdateStatus:", "" + e.getMessage());
            }
            return "COMPLETE!";
        }
    }
}
