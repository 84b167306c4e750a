/*
 * Base activity that links each request code to the error string for that request. It asks the
 * system only for the permissions not yet granted and reports back through onPermissionsGranted or
 * a Snackbar. When every permission is already held, onPermissionsGranted runs at once without any
 * dialog. Otherwise the system dialog's answer comes back through onRequestPermissionsResult with
 * the same request code.
 */
package com.nortenor.citybox.application_class;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity that asks for the runtime permissions not yet granted. All granted gives
 * onPermissionsGranted; a refusal shows a Snackbar with the string given for that request.
 */
public abstract class AbsRuntimePermission extends AppCompatActivity {

    /**
     * Request code to string resource id. It is created in onCreate, so requestAppPermissions
     * works only after super.onCreate has run.
     */
    private SparseIntArray mErrorString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mErrorString = new SparseIntArray();
    }

    public abstract void onPermissionsGranted(int requestCode);

    public void requestAppPermissions(String[] requestedPermissions, int stringId, int requestCode) {
        // The string is stored before the check so that a later refusal for this code can find its
        // message.
        mErrorString.put(requestCode, stringId);
        List<String> missing = new ArrayList<>();
        for (String permission : requestedPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            onPermissionsGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, which the system gives when the request is interrupted, counts as a
        // refusal. Any single denial makes the whole request fail, so {GRANTED, DENIED} gives
        // false.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            granted = granted && grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionsGranted(requestCode);
        } else {
            // Shows the string stored for this request code by requestAppPermissions.
            Snackbar.make(findViewById(android.R.id.content), mErrorString.get(requestCode), Snackbar.LENGTH_LONG).show();
        }
    }
}
