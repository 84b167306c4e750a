package com.nortenor.citybox.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.AutoCompleteTextView;

import com.nortenor.citybox.AppRun;
import com.nortenor.citybox.R;
import com.nortenor.citybox.application_class.Citybox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.server();
    }

    @Test
    public void launcherOpensLoginFormWithMunicipalities() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Citybox);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        final AutoCompleteTextView municipio = login.findViewById(R.id.ac_municipio);
        AppRun.until(() -> municipio.getAdapter().getCount() == 3);
        assertEquals("Porto", municipio.getAdapter().getItem(0).toString());
    }
}
