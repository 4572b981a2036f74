/*
 * Drives the sign-in screen (OtpActivity) against a real MariaDB server named by the ludo.db.url
 * property, using the Firebase phone-auth code and database that the test environment supplies.
 * Every test uses the one number NUMBER. removeRow runs before and after each test, so no test
 * sees another's customer row or trigger. submit and enterCode fill in the form, click its button
 * and move screen to whatever activity shows next. The tests cover a new sign-up with the SMS
 * code, a password login for an existing player, instant verification, database failures, and
 * field validation.
 */
package com.nortavo.messenger.ludoapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.PhoneAuthProvider.OnVerificationStateChangedCallbacks;
import com.nortavo.messenger.ludoapp.host.Cloud;
import com.nortavo.messenger.ludoapp.host.GameHost;
import com.nortavo.messenger.ludoapp.host.Launcher;
import com.nortavo.messenger.ludoapp.otpauthentication.OtpActivity;
import com.nortavo.messenger.ludoapp.sqljobs.ConnectionHelper;
import com.nortavo.messenger.ludoapp.sqljobs.customerdetails.GetCustomerDetailsById;
import com.nortavo.messenger.ludoapp.sqljobs.customerdetails.GetCustomerDetailsByNumber;
import com.nortavo.messenger.ludoapp.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static final String NUMBER = "7000000001";
    /**
     * Read once when the class loads, so removeRow can put the URL back after a test points it at
     * an unreachable port.
     */
    private static final String CLOUD = System.getProperty("ludo.db.url", "jdbc:mariadb://localhost:3306/ludo?connectTimeout=5000");
    private final Launcher host = new Launcher();
    private Activity screen;

    @Before
    @After
    public void removeRow() throws Exception {
        // Restores the URL before ConnectionHelper.setConnectAsNull(), the same order the failure
        // test uses to set the bad URL, and Cloud.sql below reads this same property.
        System.setProperty("ludo.db.url", CLOUD);
        ConnectionHelper.setConnectAsNull();
        Cloud.sql("delete from customerdetails where mobile_no=?", NUMBER);
        // Removes the trigger that noSignUpGoesOnWhenTheCloudFails creates, so a test that stops
        // midway cannot make later inserts fail.
        Cloud.sql("drop trigger if exists refuse_customer");
    }

    private void submit(String name, String number, String password) {
        ((EditText) screen.findViewById(R.id.userName)).setText(name);
        ((EditText) screen.findViewById(R.id.mobileNumber)).setText(number);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.submit).performClick();
        // Later lookups use the activity showing after the click, which may be the same
        // OtpActivity or MainActivity.
        screen = host.follow();
    }

    private void enterCode(String code) {
        ((EditText) screen.findViewById(R.id.otp_editText)).setText(code);
        screen.findViewById(R.id.otp_button).performClick();
        screen = host.follow();
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void newPlayerSignsUpWithTheSmsCode() throws Exception {
        screen = host.launch();
        submit("Asha", NUMBER, "pass1");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.otp_editText).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.submit).getVisibility());

        String code = PhoneAuthProvider.getLastSentCode();
        // Always enters a code different from the one sent: "111111" if the sent code is "000000",
        // otherwise "000000".
        enterCode(code.equals("000000") ? "111111" : "000000");
        assertEquals("Verification failed code invalid", ShadowToast.getTextOfLatestToast());
        assertEquals(OtpActivity.class, screen.getClass());

        enterCode(code);
        assertEquals(MainActivity.class, screen.getClass());
        assertEquals("Asha", Cloud.sql("select user_name from customerdetails where mobile_no=?", NUMBER).get(0).get("user_name"));
        // A new player starts with the rating "2.5".
        assertEquals("2.5", Cloud.sql("select player_rating from customerdetails where mobile_no=?", NUMBER).get(0).get("player_rating"));
        String stored = Cloud.sql("select password from customerdetails where mobile_no=?", NUMBER).get(0).get("password");
        // The part of the stored value before the first ':' is passed back to Utils.hashPassword.
        // Getting the whole stored string back shows the row holds that hash of "pass1", not the
        // plain password.
        assertEquals(Utils.hashPassword("pass1", stored.split(":")[0]), stored);
        assertEquals(NUMBER, preferences().getString("mobile_number_pref", null));
        assertEquals("Asha", preferences().getString("user_name_pref", null));
        assertNotNull(Cloud.firebase("whatsup-ludo/" + NUMBER + "/Token ID"));
    }

    @Test
    public void existingPlayerLogsInWithThePasswordAlone() throws Exception {
        // Columns in order are number, name, rating, password hash and status, the same order
        // Cloud.player uses.
        Cloud.sql("insert into customerdetails values(?,?,?,?,?)", NUMBER, "Ravi", "3.5", Utils.hashPassword("secret", null), "offline");
        screen = host.launch();
        // The last code sent before the form is used. The assertion after the password login shows
        // no new SMS went out.
        String sent = PhoneAuthProvider.getLastSentCode();
        submit("Ravi", NUMBER, "wrong");
        assertEquals(OtpActivity.class, screen.getClass());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Please use that password to log in"));

        submit("Ravi", NUMBER, "secret");
        assertEquals(MainActivity.class, screen.getClass());
        assertEquals(sent, PhoneAuthProvider.getLastSentCode());
        assertEquals("Ravi", preferences().getString("user_name_pref", null));
        assertEquals("3.5", preferences().getString("player_rating_pref", null));
        // Neither customer lookup returns a password column. If retrieveData("0") returns no rows,
        // the loop checks nothing.
        assertFalse(new GetCustomerDetailsById().retrieveData(NUMBER).get(0).containsKey("password"));
        for (Map<String, String> other : new GetCustomerDetailsByNumber().retrieveData("0")) {
            assertFalse(other.containsKey("password"));
        }
    }

    @Test
    public void anInstantVerificationSignsIn() throws Exception {
        screen = host.launch();
        submit("Asha", NUMBER, "pass1");
        // Reads the screen's private callbacks and verification id, then completes verification
        // with the sent code as if the device had read the SMS itself, with no code typed in.
        OnVerificationStateChangedCallbacks callbacks = (OnVerificationStateChangedCallbacks) GameHost.field(screen, "mCallbacks");
        callbacks.onVerificationCompleted(PhoneAuthProvider.getCredential((String) GameHost.field(screen, "mVerificationId"), PhoneAuthProvider.getLastSentCode()));
        screen = host.follow();
        assertEquals(MainActivity.class, screen.getClass());
        assertEquals("Asha", Cloud.sql("select user_name from customerdetails where mobile_no=?", NUMBER).get(0).get("user_name"));
    }

    @Test
    public void noSignUpGoesOnWhenTheCloudFails() throws Exception {
        Cloud.sql("insert into customerdetails values(?,?,?,?,?)", NUMBER, "Ravi", "3.5", Utils.hashPassword("secret", null), "offline");
        screen = host.launch();
        String sent = PhoneAuthProvider.getLastSentCode();
        // Port 1 with a 1000 ms connect timeout, so the check for an existing number fails fast.
        System.setProperty("ludo.db.url", "jdbc:mariadb://localhost:1/ludo?connectTimeout=1000");
        ConnectionHelper.setConnectAsNull();
        submit("Ravi", NUMBER, "secret");
        assertEquals("Check you Internet Connection.\nUser cannot be registered", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.otp_editText).getVisibility());
        // Unchanged, so a failed database check sends no SMS.
        assertEquals(sent, PhoneAuthProvider.getLastSentCode());

        // Puts the good URL back and deletes Ravi's row, so Asha's submit proceeds as a new
        // sign-up.
        removeRow();
        // Raises SQLSTATE 45000 on every insert, so storing the player fails only after the code
        // has been verified.
        Cloud.sql("create trigger refuse_customer before insert on customerdetails for each row signal sqlstate '45000'");
        submit("Asha", NUMBER, "pass1");
        enterCode(PhoneAuthProvider.getLastSentCode());
        assertEquals(OtpActivity.class, screen.getClass());
        assertEquals("Cannot store your details.\nPlease try again", ShadowToast.getTextOfLatestToast());
        assertEquals(null, preferences().getString("mobile_number_pref", null));
    }

    @Test
    public void submitRefusesBadFieldsWithTheirErrors() throws Exception {
        screen = host.launch();
        // Covers both sides of each limit: the name must be 1 to 12 characters (13 are refused),
        // the number exactly 10 digits, and the password 4 to 8 characters (3 and 9 are refused).
        submit("", NUMBER, "pass1");
        assertEquals("User name cannot be blank", ((EditText) screen.findViewById(R.id.userName)).getError().toString());
        submit("abcdefghijklm", NUMBER, "pass1");
        assertEquals("User name cannot be more than 12 characters", ((EditText) screen.findViewById(R.id.userName)).getError().toString());
        submit("Asha", "70000", "pass1");
        assertEquals("Mobile Number must be exactly 10 digits", ((EditText) screen.findViewById(R.id.mobileNumber)).getError().toString());
        submit("Asha", NUMBER, "abc");
        assertEquals("Password can only be of 4 to 8 characters", ((EditText) screen.findViewById(R.id.password)).getError().toString());
        submit("Asha", NUMBER, "abcdefghi");
        assertEquals("Password can only be of 4 to 8 characters", ((EditText) screen.findViewById(R.id.password)).getError().toString());
        // No code step opened and no row was stored for any of the refused submits.
        assertEquals(View.GONE, screen.findViewById(R.id.otp_editText).getVisibility());
        assertTrue(Cloud.sql("select user_name from customerdetails where mobile_no=?", NUMBER).isEmpty());
    }
}
