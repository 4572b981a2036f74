/*
 * Registers or logs in a player by phone number. The form collects a user name, a ten-digit mobile
 * number and a password, then looks the number up in the customer store before anything else. A
 * stored record with a matching password logs straight in, while an unknown number starts Firebase
 * phone verification, whose callbacks swap the form for the OTP field. After a successful sign-in
 * the number is looked up again: a stored name is reused, or a new customer record is saved, and
 * then the mobile token is recorded and MainActivity opens. The chained AsyncTasks share the
 * activity's view fields, cusDet and mVerificationId, so each step relies on the one before it
 * having filled them.
 */
package com.nortavo.messenger.ludoapp.otpauthentication;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.nortavo.messenger.ludoapp.MainActivity;
import com.nortavo.messenger.ludoapp.R;
import com.nortavo.messenger.ludoapp.firebaseMobileTokendb.InsertMobileTokenDB;
import com.nortavo.messenger.ludoapp.sqljobs.ConnectionHelper;
import com.nortavo.messenger.ludoapp.sqljobs.customerdetails.GetCustomerDetailsById;
import com.nortavo.messenger.ludoapp.sqljobs.customerdetails.InsertCustomerDetails;
import com.nortavo.messenger.ludoapp.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OtpActivity extends AppCompatActivity {
    Button OTPButton;
    Button Submit;
    EditText MobileNumber;
    EditText OTPEditview;
    EditText UserName;
    EditText mEtPwd;
    /**
     * Holds the runtime class name and is used as the tag for the debug logging in this class.
     */
    final String TAG = this.getClass().getName();

    TextView Otp;
    TextView Textview;
    boolean mVerificationInProgress = false;
    /**
     * Set only in onCodeSent and paired with the typed code in SubmitOTPDetails, so it stays null
     * until Firebase has sent a code.
     */
    String mVerificationId;
    PhoneAuthProvider.ForceResendingToken mResendToken;
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    CheckBox mCbShowPwd;
    private FirebaseAuth mAuth;
    /**
     * Filled in UserAlreadyExistMsg.onPostExecute just before StoreCustomerDetails starts, and
     * read by that task on its background thread.
     */
    Map<String,String> cusDet;
    /**
     * Static, so every instance of this activity shares the flag; onBackPressed sets it and a
     * delayed runnable clears it 3000 ms later.
     */
    private static boolean twicePressed = false;
    /**
     * Each network task shows the spinner in onPreExecute, and each outcome path hides it again.
     */
    private ProgressBar spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        MobileNumber=(EditText)findViewById(R.id.mobileNumber);
        UserName=(EditText)findViewById(R.id.userName);
        mEtPwd=(EditText)findViewById(R.id.password);
        mCbShowPwd=(CheckBox)findViewById(R.id.cbShowPwd);
        Submit=(Button) findViewById(R.id.submit);
        OTPEditview=(EditText)findViewById(R.id.otp_editText);
        OTPButton=(Button)findViewById(R.id.otp_button);
        Textview=(TextView)findViewById(R.id.textView);
        Otp= (TextView) findViewById(R.id.otp);
        // Toggling only swaps the transformation method, so the text itself never changes, just
        // whether it is masked.
        mCbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // show password
                    mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // hide password
                    mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        // The FirebaseAuth instance must exist before any callback or button can reach
        // signInWithPhoneAuthCredential.
        mAuth = FirebaseAuth.getInstance();
        spinner=(ProgressBar)findViewById(R.id.progressbarOTP);
        spinner.setVisibility(View.GONE);
        // Opens the database connection early on a background thread, and the task result is
        // discarded; when offline nothing is attempted here.
        if(isNetworkAvailable()){
            new EstablishConnection().execute();
        }
        // The four filters are installed before the user can type, so every later length check
        // only ever sees characters the filters accepted.
        setUserNameFilter();

        setMobileNoFilter();

        setOTPViewFilter();

        setPasswordViewFilter();

        // Built before Submit can be pressed, because SubmitUserDetails hands mCallbacks to
        // verifyPhoneNumber.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                Log.d(TAG,"Verification Completed");
                spinner.setVisibility(View.GONE);
                signInWithPhoneAuthCredential(phoneAuthCredential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e ) {
                // A generic toast with the exception text always appears first, and the two
                // recognised exception types add a more specific second toast.
                Utils.showToast(OtpActivity.this,"Verification Failed"+e);
                Log.d("FirebaseError"," "+e );
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    Utils.showToast(OtpActivity.this,"Invalid Mobile No");
                    // Invalid request
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Utils.showToast(OtpActivity.this,"OTP quota over!!Raise complaint immediately");
                    // The SMS quota for the project has been exceeded
                }
                spinner.setVisibility(View.GONE);
            }

            @Override
            public void onCodeSent(String verificationId,
                                   PhoneAuthProvider.ForceResendingToken token) {
                Utils.showToast(OtpActivity.this,"Verification code sent to the mobile");
                spinner.setVisibility(View.GONE);
                mVerificationId = verificationId;
                mResendToken = token;
                MobileNumber.setVisibility(View.GONE);
                UserName.setVisibility(View.GONE);
                Submit.setVisibility(View.GONE);
                Textview.setVisibility(View.GONE);
                OTPButton.setVisibility(View.VISIBLE);
                OTPEditview.setVisibility(View.VISIBLE);
                Otp.setVisibility(View.VISIBLE);
                mCbShowPwd.setVisibility(View.GONE);
                mEtPwd.setVisibility(View.GONE);
            }
        };
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and only the first failing field gets an error. For
                // example, a 13-letter name reports only the name, even if the password is also
                // too short. The accepted lengths are a name of 1 to 12, a mobile number of
                // exactly 10 and a password of 4 to 8 characters.
                if (UserName.getText().toString().length()==0) {
                    UserName.setError("User name cannot be blank");
                }else if (UserName.getText().toString().length()>12) {
                    UserName.setError("User name cannot be more than 12 characters");
                }else if (MobileNumber.getText().toString().length()==0) {
                    MobileNumber.setError("Mobile Number cannot be blank");
                } else if(MobileNumber.getText().toString().length()!=10) {
                    MobileNumber.setError("Mobile Number must be exactly 10 digits");
                }else if (mEtPwd.getText().toString().length()==0) {
                    mEtPwd.setError("Password cannot be blank");
                }else if (mEtPwd.getText().toString().length()>8) {
                    mEtPwd.setError("Password can only be of 4 to 8 characters");
                }
                else if (mEtPwd.getText().toString().length() < 4) {
                    mEtPwd.setError("Password can only be of 4 to 8 characters");
                }
                else{
                    // Valid input starts the lookup by mobile number, which decides between
                    // logging in and starting phone verification.
                    if(isNetworkAvailable()){
                        new GetCustomerDetailsByMobNo().execute();
                    }else{
                        Utils.showToast(getApplicationContext(),"Check you Internet Connection.\nUser cannot be registered");
                    }
                }
            }
        });

        OTPButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only blank and over-10 lengths are checked here, because the OTP filter already
                // admits digits only.
                if (OTPEditview.getText().toString().length()==0) {
                    OTPEditview.setError("OTP cannot be blank");
                } else if (OTPEditview.getText().toString().length()>10) {
                    OTPEditview.setError("OTP length exceeded");
                }else{
                    if(isNetworkAvailable()){
                        new SubmitOTPDetails().execute();
                    }else{
                        Utils.showToast(getApplicationContext(),"Check you Internet Connection.\nOTP cannot be validated");
                    }
                }
            }
        });
    }

    private void setUserNameFilter() {
        InputFilter filter1 = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Any rejected character discards the whole inserted range: pasting "ab c" inserts
                // nothing because of the space. Returning null keeps the source as typed.
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i)) && !Character.toString(source.charAt(i)).equals("_") && !Character.toString(source.charAt(i)).equals("-")) {
                        UserName.setError("Only letters, digits, _ and - allowed");
                        return "";
                    }
                }
                return null;
            }
        };
        UserName.setFilters(new InputFilter[]{filter1});
    }

    /**
     * Applies the same character rule to the password as the user name filter does, so pasted text
     * containing a space or symbol is dropped entirely.
     */
    private void setPasswordViewFilter() {
        InputFilter passwordfilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i)) && !Character.toString(source.charAt(i)).equals("_") && !Character.toString(source.charAt(i)).equals("-")) {
                        mEtPwd.setError("Only letters, digits, _ and - allowed");
                        return "";
                    }
                }
                return null;
            }
        };
        mEtPwd.setFilters(new InputFilter[]{passwordfilter});
    }

    /**
     * Character.isDigit also accepts non-ASCII Unicode digits, so only the length check on submit
     * bounds what reaches the lookup and the phone number.
     */
    private void setMobileNoFilter() {
        InputFilter filter2 = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!Character.isDigit(source.charAt(i))) {
                        MobileNumber.setError("Only digits are allowed");
                        return "";
                    }
                }
                return null;
            }
        };
        MobileNumber.setFilters(new InputFilter[]{filter2});
    }

    /**
     * The OTP field accepts digits only, using the same whole-chunk rejection as the mobile number
     * filter.
     */
    private void setOTPViewFilter() {
        InputFilter otpfilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!Character.isDigit(source.charAt(i))) {
                        OTPEditview.setError("Only digits are allowed");
                        return "";
                    }
                }
                return null;
            }
        };
        OTPEditview.setFilters(new InputFilter[]{otpfilter});
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        // With the activity-scoped listener, the completion runs on the main thread and is removed
        // when the activity stops.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Utils.showToast(OtpActivity.this,"Verification done");
                            task.getResult().getUser();
                            // Success leads to a second customer lookup, which decides whether to
                            // reuse an existing name or store a new record.
                            if(isNetworkAvailable()){
                                new UserAlreadyExistMsg().execute();
                            }else{
                                Utils.showToast(OtpActivity.this,"Check you Internet Connection.\nCannot store your details");
                            }
                        } else {
                            // Only an invalid code produces a toast here; any other failure just
                            // hides the spinner, and the user stays on the OTP screen.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                Utils.showToast(OtpActivity.this,"Verification failed code invalid");
                            }
                        }
                        spinner.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Calls ConnectionHelper.getConnection off the main thread and returns a fixed string that no
     * caller uses.
     */
    private class EstablishConnection extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            ConnectionHelper.getConnection();

            return "COMPLETE!";
        }
    }

    /**
     * Runs after a successful sign-in. A found record reuses its stored user name, an empty list
     * means a new customer, and null means the lookup threw or returned nothing.
     */
    private class UserAlreadyExistMsg extends AsyncTask<Void, Void, String> {
        private List<Map<String,String>> myData;
        @Override
        protected String doInBackground(Void... params) {

            try{
                GetCustomerDetailsById gcd = new GetCustomerDetailsById();
                myData=gcd.retrieveData(MobileNumber.getText().toString());
            }catch(Exception e)
            {
                Log.d(TAG, "" + e.getMessage());
            }
            return "COMPLETE!";
        }
        @Override
        protected void onPostExecute(String result){
            // Only the first row is used, because the loop breaks after storing its user name and
            // the typed mobile number in preferences.
            if(myData!=null && myData.size()>0){
                Iterator<Map<String, String>> iterator = myData.iterator();
                while(iterator.hasNext())
                {
                    Map<String, String> value=iterator.next();
                    Utils.showToast(OtpActivity.this,"User "+value.get("user_name")+" already exists with this number.Logging in with that.");
                    //Storing data into SharedPreferences
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("mobile_number_pref",MobileNumber.getText().toString());
                    editor.putString("user_name_pref",value.get("user_name"));
                    editor.commit();
                    break;
                }
            }else if(myData==null){
                // A null result ends the flow here, leaving the user signed in to Firebase but not
                // moved on to MainActivity.
                spinner.setVisibility(View.GONE);
                Utils.showToast(OtpActivity.this,"Check you Internet Connection.\nCannot store your details");
                return;
            }else{
                //Storing data into SharedPreferences
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("mobile_number_pref",MobileNumber.getText().toString());
                editor.putString("user_name_pref",UserName.getText().toString());
                editor.commit();

                //Storing data in database
                cusDet= new HashMap<String,String>();
                cusDet.put("mobile_no",MobileNumber.getText().toString());
                cusDet.put("user_name",UserName.getText().toString());
                // New customers start with a rating string of "2.5", and the password goes into
                // the map only after passing through Utils.hashPassword.
                cusDet.put("player_rating","2.5");
                cusDet.put("password",Utils.hashPassword(mEtPwd.getText().toString(),null));
                if(isNetworkAvailable()){
                    // StoreCustomerDetails finishes this path itself, so the return skips the
                    // token write and navigation below and avoids doing them twice.
                    new StoreCustomerDetails().execute();
                    return;
                }else{
                    Utils.showToast(OtpActivity.this,"Check you Internet Connection.\nCannot store your details");
                }
            }

            // Reached for an existing number, and also for a new one when the network dropped
            // before the insert could start.
            InsertMobileTokenDB imtdb= new InsertMobileTokenDB();
            imtdb.storeData(MobileNumber.getText().toString());
            starMainActivity();
        }
    }

    private class StoreCustomerDetails extends AsyncTask<Void, Void, String> {
        /**
         * Stays 0 when storeData throws, which sends onPostExecute to the failure branch.
         */
        private int recordInserted;
        @Override
        protected String doInBackground(Void... params) {

            try{
                InsertCustomerDetails icd = new InsertCustomerDetails();
                recordInserted=icd.storeData(cusDet);
            }catch(Exception e)
            {
                Log.d(TAG,"" + e.getMessage());
            }
            return "COMPLETE!";
        }
        @Override
        protected void onPostExecute(String result)
        {
            spinner.setVisibility(View.GONE);
            if(recordInserted>0){
                new InsertMobileTokenDB().storeData(MobileNumber.getText().toString());
                starMainActivity();
            }else{
                // Undoes the mobile number preference written before the insert, while
                // user_name_pref is left as it was.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().remove("mobile_number_pref").commit();
                Utils.showToast(OtpActivity.this,"Cannot store your details.\nPlease try again");
            }
        }
    }

    /**
     * Builds the credential from the id saved in onCodeSent and the typed code, then hands it to
     * the same sign-in path that automatic verification uses.
     */
    private class SubmitOTPDetails extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, OTPEditview.getText().toString());
            signInWithPhoneAuthCredential(credential);
            return "COMPLETE!";
        }
        @Override
        protected void onPreExecute() {
            spinner.setVisibility(View.VISIBLE);
        }
    }

    private class SubmitUserDetails extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {

            // The number is "+" followed by the SIM's dial code and the ten typed digits; for
            // example, dial code "44" and "7123456789" give "+447123456789". The wait for
            // automatic code retrieval is 60 seconds.
            PhoneAuthProvider.getInstance().verifyPhoneNumber("+" + getCountryDialCode() + MobileNumber.getText().toString(), 60, TimeUnit.SECONDS, OtpActivity.this, mCallbacks);
            return "COMPLETE!";
        }
        @Override
        protected void onPreExecute() {
            spinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first step after a valid Submit: it decides between logging in, asking for the right
     * password, or starting phone verification.
     */
    private class GetCustomerDetailsByMobNo extends AsyncTask<Void, Void, String> {
        private List<Map<String,String>> myData;
        private boolean passwordMatches;
        @Override
        protected String doInBackground(Void... params) {

            try{
                GetCustomerDetailsById gcd = new GetCustomerDetailsById();
                myData=gcd.retrieveData(MobileNumber.getText().toString());
                // The password is checked only when a record exists. Any exception resets myData
                // to null, so onPostExecute reports a connection problem instead of treating the
                // number as new.
                if(myData!=null && myData.size()>0){
                    passwordMatches=gcd.passwordMatches(MobileNumber.getText().toString(),mEtPwd.getText().toString());
                }
            }catch(Exception e)
            {
                Log.d(TAG, "" + e.getMessage());
                myData=null;
            }
            return "COMPLETE!";
        }
        @Override
        protected void onPostExecute(String result){
            if(myData!=null && myData.size()>0){
                Iterator<Map<String, String>> iterator = myData.iterator();
                while(iterator.hasNext())
                {
                    Map<String, String> value=iterator.next();
                    //checking whether user passwords match
                    if (passwordMatches) {
                        Utils.showToast(OtpActivity.this,"User "+value.get("user_name")+" already exists with this number.Logging in.");
                        //Storing data into SharedPreferences
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("mobile_number_pref",MobileNumber.getText().toString());
                        editor.putString("user_name_pref",value.get("user_name"));
                        // Unlike UserAlreadyExistMsg, this login path also stores the player's
                        // rating from the found row.
                        editor.putString("player_rating_pref",value.get("player_rating"));
                        editor.commit();
                        spinner.setVisibility(View.GONE);
                        starMainActivity();
                    }else {
                        spinner.setVisibility(View.GONE);
                        Utils.showToast(OtpActivity.this,"User " + value.get("user_name") + " already exists with this number.\nPlease use that password to log in");
                    }
                    break;
                }
            }else if(myData!=null){
                new SubmitUserDetails().execute();
            }else{
                spinner.setVisibility(View.GONE);
                Utils.showToast(OtpActivity.this,"Check you Internet Connection.\nUser cannot be registered");
            }
        }
        @Override
        protected void onPreExecute() {
            spinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when there is an active network that reports itself connected; having no
     * active network counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG,"click");
        // A second press within 3000 ms of the first closes the database connection, goes to the
        // home screen, finishes the activity and ends the process. Because System.exit does not
        // return, the lines after this block run only on a first press.
        if(twicePressed) {
//Close the connection and exit
            ConnectionHelper.closeConnection();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            System.exit(0);
        }
        twicePressed = true;
        Log.d(TAG,"click: "+twicePressed);
        Utils.showToast(this,"Please press BACK again to exit");
        // The Handler is created on the main thread, so the reset runs there 3000 ms after each
        // first press.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
//Reset the flag
                OtpActivity.twicePressed = false;
                Log.d(TAG,"click: "+twicePressed);
            }
        }, 3000);
    }

    public String getCountryDialCode(){
        String contryId = null;
        String contryDialCode = null;

        TelephonyManager telephonyMngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The SIM country ISO is upper-cased so that it compares equal to the codes stored in the
        // array.
        contryId = telephonyMngr.getSimCountryIso().toUpperCase();
        String[] arrContryCode=this.getResources().getStringArray(R.array.CountryCodes);
        // Each CountryCodes entry is split on commas, with field 1 compared to the SIM ISO and
        // field 0 returned. For example, an entry "44,GB" matches ISO "gb" and yields "44", and
        // the first match wins. When nothing matches, the method returns null.
        for(int i=0; i<arrContryCode.length; i++){
            String[] arrDial = arrContryCode[i].split(",");
            if(arrDial[1].trim().equals(contryId.trim())){
                contryDialCode = arrDial[0];
                break;
            }
        }
        return contryDialCode;
    }

    /**
     * finish() removes this screen from the back stack, so pressing back in MainActivity does not
     * return to the registration form.
     */
    private void starMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // To clean up all activities
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

}
