/*
 * Tests the about screen. It shows the municipality description from prefs, and logout asks for
 * confirmation first. A negative answer changes nothing. Confirming clears every pref, opens the
 * login screen and kills the process. For a Facebook user, the confirm button has a different
 * label and the access token is also cleared. Each test starts with the server reset and no
 * Facebook session.
 */
package com.nortenor.citybox.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.nortenor.citybox.AppRun;
import com.nortenor.citybox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        // Clears any token and account left by an earlier test, since a token changes the dialog's
        // button label and the logout path.
        AccessToken.setCurrentAccessToken(null);
        LoginManager.getInstance().setAccount(null, null, null);
    }

    /**
     * Each call clicks logout again and so opens a fresh dialog; the button is taken from the
     * newest dialog.
     */
    private static Button logoutAnswer(AboutActivity about, int which) {
        about.findViewById(R.id.btnLogout).performClick();
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
    }

    @Test
    public void showsDescricaoAndLogoutClearsPrefsOnlyWhenConfirmed() throws Exception {
        AppRun.signedInToPorto();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Câmara Municipal do Porto", ((TextView) about.findViewById(R.id.labelMunicipio)).getText().toString());

        logoutAnswer(about, DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the dialog close and any posted work run before checking that nothing changed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ana Silva", AppRun.prefs().getString("username", null));
        // Null means the negative answer started no activity.
        assertNull(AppRun.nextStarted());

        Button confirm = logoutAnswer(about, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Sim, Confirmo!", confirm.getText().toString());
        confirm.performClick();
        AppRun.started(LoginActivity.class);
        assertTrue(AppRun.prefs().getAll().isEmpty());
        // Robolectric records the kill here instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void facebookUserIsDisconnectedOnLogout() throws Exception {
        LoginManager.getInstance().setAccount("fb-78", "Rui Pinto", "rui.pinto@example.com");
        // Logs in through the real login screen, so the about screen sees the same token and prefs
        // that a Facebook login leaves.
        LoginActivity login = LoginActivityTest.open();
        LoginActivityTest.pick(login, "Porto");
        login.findViewById(R.id.login_button).performClick();
        LoginActivityTest.mapOpened();
        assertNotNull(AccessToken.getCurrentAccessToken());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Button disconnect = logoutAnswer(about, DialogInterface.BUTTON_POSITIVE);
        // With a Facebook token present, the positive button reads "Desconectar Facebook" instead
        // of "Sim, Confirmo!".
        assertEquals("Desconectar Facebook", disconnect.getText().toString());
        disconnect.performClick();
        AppRun.started(LoginActivity.class);
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(AppRun.prefs().getAll().isEmpty());
    }
}
