/*
 * Serves as the app's home screen. If no mobile number is stored, it sends the user to OTP
 * sign-in. Otherwise it shows a toolbar, a settings button and three tabs (bot, local, friends)
 * backed by prebuilt fragments. On a fresh install, when the friends table is empty, it drops the
 * local contact, group and number tables and, once READ_CONTACTS is granted, refills the number
 * table from the phone's contacts in the background. Online and offline status updates follow
 * resume, stop and destroy. A double BACK press marks the player offline and ends the process.
 */
package com.nortavo.messenger.ludoapp;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.google.android.gms.ads.MobileAds;
import com.nortavo.messenger.ludoapp.firebaseMobileTokendb.UpdateMobileTokenDB;
import com.nortavo.messenger.ludoapp.otpauthentication.OtpActivity;
import com.nortavo.messenger.ludoapp.sqljobs.ConnectionHelper;
import com.nortavo.messenger.ludoapp.sqljobs.customerdetails.UpdateCustomerStatus;
import com.nortavo.messenger.ludoapp.sqljobs.grouptabledetails.GetGroupDetailsByMyNumber;
import com.nortavo.messenger.ludoapp.sqllitejobs.customerdetails.ContactsHelper;
import com.nortavo.messenger.ludoapp.sqllitejobs.customerdetails.FriendsDetails;
import com.nortavo.messenger.ludoapp.sqllitejobs.customerdetails.UserNumberHelper;
import com.nortavo.messenger.ludoapp.sqllitejobs.grouptabledetails.GroupsHelper;
import com.nortavo.messenger.ludoapp.utils.Utils;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    final String TAG = getClass().getName();
    /**
     * The request code passed to requestPermissions. onRequestPermissionsResult acts only on this
     * value.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;

    /**
     * Static, so it survives across instances in the same process. It is read in onCreate from
     * "mobile_number_pref" before any status task runs.
     */
    private static String mobile_number;
    /**
     * Static flag for the double-press exit. It is true only during the 3000 ms after a first BACK
     * press.
     */
    private static boolean twicePressed = false;
    private ProgressBar spinner;
    private android.app.AlertDialog waitDialog;

    /**
     * Each tab fragment is created once in onCreate and handed out by the pager adapter, so every
     * request for a page gets the same instance.
     */
    private Tab1BotPlay t1;
    private Tab2LocalPlay t2;
    private Tab3Friends t3;
    private ContactsHelper contactDb;
    private UserNumberHelper userNoDb;
    private GroupsHelper groupsDb;
    private FriendsDetails friendsDb;
    private GetGroupDetailsByMyNumber getGrpByNum;
    private TabLayout tabLayout;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        t1 = new Tab1BotPlay();
        t2 = new Tab2LocalPlay();
        t3 = new Tab3Friends();
        getGrpByNum = new GetGroupDetailsByMyNumber();
        userNoDb = new UserNumberHelper(this);
        friendsDb = new FriendsDetails(this);
        contactDb = new ContactsHelper(this);
        groupsDb = new GroupsHelper(this);

        //To set the defaults when the app installed for first time.
        PreferenceManager.setDefaultValues(this, R.xml.pref_acc_settings, false);
        // "0" is the default when no number is stored and serves as the not-registered marker
        // tested below.
        mobile_number = PreferenceManager.getDefaultSharedPreferences(this).getString("mobile_number_pref", "0");
        //Intitialize Mobile Ads SDK.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // For an unregistered user, only the OTP screen is started. No layout is set, so the
        // spinner and pager are never initialised on this path, and the status update is sent with
        // "0".
        if (mobile_number.equals("0")) {
            Intent otpIntent = new Intent(this, OtpActivity.class);
            startActivity(otpIntent);
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            PreferenceManager.setDefaultValues(this, R.xml.volume_setting, false);
            startService(new Intent(this, SoundServices.class));
            new UpdateCustomerStatusToOnline().execute();
        } else {

            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            //To set the defaults when the app installed for first time.
            PreferenceManager.setDefaultValues(this, R.xml.volume_setting, false);
            startService(new Intent(this, SoundServices.class));


            // Called directly on the UI thread, not through an AsyncTask.
            new UpdateMobileTokenDB().updateData(mobile_number);


            setContentView(R.layout.activity_main);
            spinner = (ProgressBar)findViewById(R.id.progressbarMain);
            spinner.setVisibility(View.GONE);
            // Status bar colouring needs API 21 or later, so older devices keep the theme default.
            if(Build.VERSION.SDK_INT >=21){
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
            }
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);


            FloatingActionButton appSettings = (FloatingActionButton) findViewById(R.id.appSettings);
            appSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the settings screen through an action string rather than a class. It
                    // resolves only if some activity declares that action.
                    Intent intent = new Intent("com.nortavo.messenger.ludoapp.SettingsActivity");
                    startActivity(intent);
                }
            });



            // Create the adapter that will return a fragment for each of the three
            // primary sections of the activity.
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

            // Set up the ViewPager with the sections adapter.
            mViewPager = (ViewPager) findViewById(R.id.container);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            // Keeps one page on each side of the current page alive, so moving between
            // neighbouring tabs does not rebuild them.
            mViewPager.setOffscreenPageLimit(1);

            tabLayout = (TabLayout) findViewById(R.id.tabs);
            // The tab labels come from getPageTitle, and a tab is selected by switching the pager
            // page.
            tabLayout.setupWithViewPager(mViewPager);

            //If App build for the first time (or) a fresh installation after uninstall then do the following and else no need
            if (friendsDb.getData() == null || friendsDb.getData().getCount() <= 0) {
                if(contactDb.getData() != null){
                    // Each table is dropped only if its helper returns a non-null result, which
                    // clears stale local data before the reload.
                    contactDb.dropTable();
                }
                if(groupsDb.getData() != null){
                    groupsDb.dropTable();
                }
                if(userNoDb.getData() != null){
                    userNoDb.dropTable();
                }
                aggregateContactDetails();
            }
            // Sent for both paths through onCreate, and onResume sends it again right after.
            new UpdateCustomerStatusToOnline().execute();
        }
    }


    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.

            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = t1;
                    break;
                case 1:
                    fragment = t2;
                    break;
                case 2:
                    fragment = t3;
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = "BOT PLAY";
                    break;
                case 1:
                    title = "LOCAL";
                    break;
                case 2:
                    title = "FRIENDS";
                    break;
            }
            return title;
        }
    }

    /**
     * Runs the retrieval at once below API 23 or when permission is already granted. Otherwise it
     * asks for permission, and the grant callback calls this method again, which then passes the
     * check.
     */
    private void aggregateContactDetails() {
        // Check for READ_CONTACTS permission
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

            //Asynchronous code to retrieve customer and group details.
            new RetrieveCustomerAndGroupDetails().execute();

        } else {
            //Ask user for READ_CONTACTS permission
            requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
        }
    }

    @Override
    // Callback for Permissions request
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
            // An empty grantResults, such as from a cancelled dialog, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                aggregateContactDetails();
            } else {
                //If the user denied the permission then the below code displays a toast
                Utils.showToast(this, "Until you grant the permission, we cannot display the friend's list in FRIENDS tab");
            }
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Queued on the default serial executor, so it runs after any status task still pending.
        new UpdateCustomerStatusToOffline().execute();
    }
    @Override
    protected void onPause(){
        super.onPause();

    }

    @Override
    protected void onResume(){
        super.onResume();
        startService(new Intent(this, SoundServices.class));
        new UpdateCustomerStatusToOnline().execute();
    }
    @Override
    protected void onStop(){
        super.onStop();
        // Only a stop that does not come from finishing marks the player offline and stops the
        // sound. onResume undoes both.
        if(!this.isFinishing()){
            new UpdateCustomerStatusToOffline().execute();
            stopService(new Intent(this, SoundServices.class));
        }
    }

    @Override
    public void onBackPressed(){
        // A second BACK within 3000 ms marks the player offline, brings up the home screen,
        // finishes and ends the whole process. The offline update runs beside any queued task
        // and is waited for, since ending the process drops what has not run yet.
        if(twicePressed){
            try {
                new UpdateCustomerStatusToOffline().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
            } catch (Exception e) {
                Log.d(TAG, "" + e.getMessage());
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            System.exit(0);
        }
        // Example: a press at 0 s sets the flag and a press at 2 s exits. If the second press
        // comes at 4 s, the 3000 ms reset has already cleared the flag, so it only shows the toast
        // again.
        twicePressed = true;
        Log.d(TAG, "click: " + twicePressed);
        Utils.showToast(this,"Please press BACK again to exit");
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                twicePressed=false;
                Log.d(TAG, "click: "+ twicePressed);
            }
        }, 3000);
    }

    /**
     * True only when an active network exists and reports itself connected. A null active network
     * means offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Uses the static mobile_number read in onCreate rather than re-reading preferences.
     * Exceptions are logged and dropped.
     */
    private class UpdateCustomerStatusToOnline extends AsyncTask<Void,Void,String> {
        @Override
        protected String doInBackground(Void... voids) {
            try {
                Log.d(TAG, mobile_number + " asdfghMyNumber online");
                UpdateCustomerStatus updateCustomerStatus = new UpdateCustomerStatus();
                updateCustomerStatus.updateData(mobile_number,"online");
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
                // The shared connection is closed only after the update succeeds. Any exception
                // skips the close and is only logged.
                updateCustomerStatus.updateData(mobile_number,"offline");
                ConnectionHelper.closeConnection();
            } catch (Exception e) {
                Log.d("UpdateStatus:", "" + e.getMessage());
            }
            return "COMPLETE!";
        }
    }
    /**
     * The dialog and spinner go up on the UI thread before the work begins. The groups and contact
     * numbers are loaded in the background, and both are hidden again in onPostExecute.
     */
    private class RetrieveCustomerAndGroupDetails extends AsyncTask <Void, Void, String>{
        @Override
        protected void onPreExecute() {
            View promptViewWait = LayoutInflater.from(MainActivity.this).inflate(R.layout.wait_prompt, null);
            android.app.AlertDialog.Builder alertDialogBuilderWait = new android.app.AlertDialog.Builder(MainActivity.this);
            alertDialogBuilderWait.setView(promptViewWait);
            waitDialog = alertDialogBuilderWait.create();
            // Touching outside the dialog does not close it. Only onPostExecute dismisses it.
            waitDialog.setCanceledOnTouchOutside(false);
            waitDialog.show();
            spinner.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            try{
                // The network is checked separately before each step, so groups may be skipped
                // while contacts still load, or the other way round.
                if(isNetworkAvailable()) {
                    //retrieving groups from cloud DB.
                    getGrpByNum.retrieveData(mobile_number, MainActivity.this);
                }else{
                    Utils.showToast(MainActivity.this, "Check you Internet Connection.\n");
                }

                if (isNetworkAvailable()) {
                    ArrayList<String> phoneNumber = new ArrayList<String>();
                    ContentResolver cr = getContentResolver();
                    Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                    // The number table is emptied before being rebuilt, so it holds only numbers
                    // read in this pass.
                    int cnt = userNoDb.deleteData();
                    Log.e("userNoDb message : ", cnt + "row deleted");
                    if (cur.getCount() > 0) {
                        while (cur.moveToNext()) {
                            String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                            String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            long contactId = cur.getLong(cur.getColumnIndex(ContactsContract.Contacts._ID));
                            long photoId = cur.getLong(cur.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));

                            // HAS_PHONE_NUMBER is a count stored as text. Only contacts with at
                            // least one number get the second query by CONTACT_ID.
                            if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                                while (phones.moveToNext()) {
                                    String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                                    /*
                                    * if the number size greater than 10 then take only last 10 characters
                                    */
                                    // Only the digits are kept first. For example
                                    // "012-345-6789" becomes "0123456789", and
                                    // "+91 78000 00003" becomes "7800000003".
                                    number = number.replaceAll("[^0-9]", "");
                                    // For example, "917800000003" has 12 digits. substring(12 - 10
                                    // = 2) keeps "7800000003". Numbers of 10 digits or fewer are
                                    // kept whole.
                                    if (number.length() > 10) {
                                        number = number.substring(number.length() - 10);
                                    }

                                    //We don't want to insert the same number multiple times to the DB hence we are checking using the arrayList phoneNumber.
                                    if (!phoneNumber.contains(number)) {
                                        ContentValues contentValues = new ContentValues();
                                        contentValues.put("number", number);
                                        contentValues.put("name", name);
                                        contentValues.put("photoId", String.valueOf(photoId));
                                        contentValues.put("contactId", String.valueOf(contactId));
                                        userNoDb.insertData(contentValues);
                                        phoneNumber.add(number);
                                    }
                                }
                                phones.close();
                            }
                        }
                    }
                    cur.close();
                }else{
                    Utils.showToast(MainActivity.this, "Check you Internet Connection.\n");
                }
            }catch(Exception e){
                Log.d(TAG, "" + e.getMessage());
            }
            return "COMPLETE!";
        }
        @Override
        protected void onPostExecute(String s) {

            // Runs on the UI thread whatever happened in doInBackground, so the wait dialog always
            // closes.
            spinner.setVisibility(View.GONE);
            waitDialog.dismiss();
        }
    }
}
