/*
 * Drives LoginActivity against the local CityboxServer through AppRun. It covers loading and
 * filtering municipalities, password and Facebook logins, server failures, losing and regaining
 * the network, runtime permissions, and pressing back twice to leave. The open, pick and mapOpened
 * helpers are package-visible so AboutActivityTest can reach the map through a real login. Each
 * test resets the server and the Facebook state first.
 */
package com.nortenor.citybox.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.nortenor.citybox.AppRun;
import com.nortenor.citybox.R;
import com.nortenor.citybox.application_class.Citybox;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        app = RuntimeEnvironment.getApplication();
        // Clears the token and the account, so a Facebook login is cancelled unless a test sets an
        // account itself.
        AccessToken.setCurrentAccessToken(null);
        LoginManager.getInstance().setAccount(null, null, null);
    }

    static LoginActivity open() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        AutoCompleteTextView municipio = login.findViewById(R.id.ac_municipio);
        // Waits for exactly 3 municipalities, the number the server's seed data gives. Any test
        // built on open depends on that count.
        AppRun.until(() -> municipio.getAdapter().getCount() == 3);
        return login;
    }

    /** Types into the municipality field and picks the first match from the drop-down list. */
    static void pick(LoginActivity login, String typed) throws Exception {
        AutoCompleteTextView municipio = login.findViewById(R.id.ac_municipio);
        // Setting the text starts the filter in the background, so the wait below is needed before
        // the list can be used.
        municipio.setText(typed);
        // The typed text must match exactly one name; for example "rag" leaves only Braga.
        AppRun.until(() -> municipio.getAdapter().getCount() == 1);
        municipio.showDropDown();
        // The popup has to be shown and laid out before a row can be selected.
        shadowOf(Looper.getMainLooper()).idle();
        municipio.setListSelection(0);
        // Completion acts like tapping the selected row, and that tap is what saves the
        // municipality to prefs.
        municipio.performCompletion();
    }

    private static void fill(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.ac_name)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    static Intent mapOpened() throws Exception {
        // Fails unless the next activity started is MapActivity.
        return AppRun.started(MapActivity.class);
    }

    @Test
    public void launcherOpensLoginFormWithMunicipalities() throws Exception {
        assertTrue(app instanceof Citybox);
        LoginActivity login = open();
        AutoCompleteTextView municipio = login.findViewById(R.id.ac_municipio);
        // The first entry of the unfiltered list, as the adapter's item toString gives it.
        assertEquals("Porto", municipio.getAdapter().getItem(0).toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnLogin).getVisibility());
        // The network drawable, rather than network_fail, marks the screen as online at start.
        assertEquals(R.drawable.network, shadowOf(login.findViewById(R.id.statusconnection).getBackground()).getCreatedFromResId());
    }

    @Test
    public void returningUserGoesStraightToMap() throws Exception {
        AppRun.signedInToPorto();
        // With the prefs of an earlier login in place, the activity skips the form, opens the map
        // with the saved coordinates and finishes itself.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("41.15,-8.61", mapOpened().getStringExtra("coordinates"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void typingFiltersAndPickingSavesMunicipioAndFacebookChoice() throws Exception {
        LoginActivity login = open();
        pick(login, "rag");
        assertEquals("Braga", AppRun.prefs().getString("municipio", null));
        assertEquals("braga", AppRun.prefs().getString("pasta", null));
        // The Facebook button follows the chosen municipality's data: hidden for Braga and shown
        // for Porto.
        assertEquals(View.GONE, login.findViewById(R.id.login_button).getVisibility());

        pick(login, "por");
        assertEquals("Porto", AppRun.prefs().getString("municipio", null));
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_button).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.textOthers).getVisibility());

        ((EditText) login.findViewById(R.id.ac_municipio)).setText("");
        // Emptying the field hides the Facebook button and its label again.
        assertEquals(View.GONE, login.findViewById(R.id.login_button).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.textOthers).getVisibility());
    }

    @Test
    public void passwordLoginSavesUserAndOpensMap() throws Exception {
        LoginActivity login = open();
        pick(login, "Porto");
        // "segredo1" is the password the seed data accepts for ana; the name, id, email and domain
        // then come from the server's answer.
        fill(login, "ana", "segredo1");
        assertEquals("41.15,-8.61", mapOpened().getStringExtra("coordinates"));
        assertEquals("Ana Silva", AppRun.prefs().getString("username", null));
        assertEquals(1, AppRun.prefs().getInt("iduser", 0));
        assertEquals("ana@porto.example", AppRun.prefs().getString("user_email", null));
        assertEquals("porto", AppRun.prefs().getString("domain", null));
        // Only the start is checked, since the description the server sends can be longer.
        assertTrue(AppRun.prefs().getString("descricao", "").startsWith("Câmara Municipal do Porto"));
        assertEquals(1, AppRun.prefs().getInt("public_map", 0));
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusedLoginShowsServerErrorAndStays() throws Exception {
        LoginActivity login = open();
        pick(login, "Porto");
        fill(login, "ana", "errada");
        // The server's refusal message is shown as a toast, and no prefs are saved.
        AppRun.until(() -> "Utilizador ou palavra-passe errados".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppRun.nextStarted());
        assertFalse(login.isFinishing());
        assertNull(AppRun.prefs().getString("username", null));
    }

    @Test
    public void loginFormChecksBeforeAsking() throws Exception {
        LoginActivity login = open();
        // With no municipality, the form stops at the first check and sends no request.
        fill(login, "ana", "segredo1");
        AppRun.until(() -> AppRun.snackbars(login).contains("É obrigatorio indicar o municipio"));

        ((EditText) login.findViewById(R.id.ac_municipio)).setText("Porto");
        fill(login, "ana", "segredo1");
        AppRun.until(() -> AppRun.snackbars(login).contains("Tem que selecionar o município na lista!"));

        pick(login, "Porto");
        // With a picked municipality, empty user and password fields are the next check.
        fill(login, "", "");
        AppRun.until(() -> AppRun.snackbars(login).contains("Tem que preencher os dois campos"));
        assertNull(AppRun.nextStarted());
    }

    @Test
    public void facebookLoginRegistersUserOnceAndOpensMap() throws Exception {
        // The account that the Facebook login will return.
        LoginManager.getInstance().setAccount("fb-77", "Rita Sousa", "rita@example.com");
        LoginActivity login = open();
        pick(login, "Porto");
        login.findViewById(R.id.login_button).performClick();
        assertEquals("41.15,-8.61", mapOpened().getStringExtra("coordinates"));
        // "vial_ogin" is the key the app writes after a Facebook login; it is used as it stands.
        assertNotNull(AppRun.prefs().getString("vial_ogin", null));
        assertEquals("Rita Sousa", AppRun.prefs().getString("username", null));
        assertEquals("41.15,-8.61", AppRun.prefs().getString("coordinates", null));
        int registered = AppRun.prefs().getInt("iduser", 0);
        // The registration gives an id above 3; the second login must get the same id back, so the
        // server does not register the same account twice.
        assertTrue(registered > 3);

        // Clearing prefs brings the form back instead of going straight to the map.
        AppRun.prefs().edit().clear().commit();
        LoginActivity again = open();
        pick(again, "Porto");
        again.findViewById(R.id.login_button).performClick();
        mapOpened();
        assertEquals(registered, AppRun.prefs().getInt("iduser", 0));
    }

    @Test
    public void serverErrorsAreToldAndNothingOpens() throws Exception {
        LoginManager.getInstance().setAccount("fb-77", "Rita Sousa", "rita@example.com");
        LoginActivity login = open();
        pick(login, "Porto");
        // Called after the list has loaded, so only the login requests get the 404 answers.
        AppRun.serverFails();
        fill(login, "ana", "segredo1");
        // A failed password login shows a toast, while the failed Facebook login below shows a
        // Snackbar with the same text.
        AppRun.until(() -> "Erro no login".equals(ShadowToast.getTextOfLatestToast()));
        login.findViewById(R.id.login_button).performClick();
        AppRun.until(() -> AppRun.snackbars(login).contains("Erro no login"));
        assertNull(AppRun.nextStarted());
        assertNull(AppRun.prefs().getString("coordinates", null));

        // A fresh activity with the server failing; settled waits for its AsyncTasks, after which
        // the municipality list must still be empty.
        LoginActivity empty = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppRun.settled();
        assertEquals(0, ((AutoCompleteTextView) empty.findViewById(R.id.ac_municipio)).getAdapter().getCount());
    }

    @Test
    public void facebookLoginWithoutAccountIsCancelled() throws Exception {
        LoginActivity login = open();
        pick(login, "Porto");
        login.findViewById(R.id.login_button).performClick();
        AppRun.until(() -> AppRun.snackbars(login).contains("Login cancelado"));
        // A cancelled login writes no "vial_ogin".
        assertNull(AppRun.prefs().getString("vial_ogin", null));
    }

    @Test
    public void offlineScreenOnlySaysSoUntilConnectionComesBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the network can be given back later; a null active network makes
        // isConnected return false.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View status = login.findViewById(R.id.statusconnection);
        assertEquals(R.drawable.network_fail, shadowOf(status.getBackground()).getCreatedFromResId());
        login.findViewById(R.id.btnLogin).performClick();
        AppRun.until(() -> AppRun.snackbars(login).contains("Sem conexão à internet"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Only the receiver registered by Citybox hears this broadcast, and it passes the change
        // on to the activity as its listener.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.until(() -> AppRun.snackbars(login).contains("Conexão à internet"));
        assertEquals(R.drawable.network, shadowOf(status.getBackground()).getCreatedFromResId());
        AutoCompleteTextView municipio = login.findViewById(R.id.ac_municipio);
        // The adapter can be null until the list loads again after reconnecting, hence the null
        // check.
        AppRun.until(() -> municipio.getAdapter() != null && municipio.getAdapter().getCount() == 3);
    }

    @Test
    public void permissionsAskedAtStartAndAnswered() throws Exception {
        LoginActivity login = open();
        // Opening the screen already asks for the permissions, CAMERA among them.
        String[] asked = shadowOf(login).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.CAMERA));
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so every permission counts as
        // granted.
        int[] granted = new int[asked.length];
        login.onRequestPermissionsResult(LoginActivity.REQUEST_PERMISSION, asked, granted);
        AppRun.until(() -> AppRun.snackbars(login).contains("Permission granted"));

        LoginActivity refused = open();
        int[] denied = new int[asked.length];
        // Denying only the first permission is enough for the warning Snackbar to show.
        denied[0] = PackageManager.PERMISSION_DENIED;
        refused.onRequestPermissionsResult(LoginActivity.REQUEST_PERMISSION, asked, denied);
        AppRun.until(() -> AppRun.snackbars(refused).contains(refused.getString(R.string.warning)));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        LoginActivity login = open();
        login.onBackPressed();
        assertEquals("Clique novamente para sair!", ShadowToast.getTextOfLatestToast());
        // Waiting 2.1 seconds lets the first press expire, so the second press starts a new window
        // and does not exit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        login.onBackPressed();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(login.isFinishing());
        login.onBackPressed();
        // The third press falls within two seconds of the second, so the app finishes and the
        // process is killed.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(login.isFinishing());
    }
}
