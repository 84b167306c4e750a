/*
 * Shows the saved description and offers a logout that wipes the MY_PREFS_NAME preferences, opens
 * LoginActivity and kills the process. onCreate reads the stored values, including the "vial_ogin"
 * value into the facebooks field. startDialog later checks that field to choose between a plain
 * local logout and one that first revokes Facebook permissions through disconnectFromFacebook.
 * Both logout paths finish the same way, by clearing prefs, starting LoginActivity and ending the
 * process.
 */
package com.nortenor.citybox.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.nortenor.citybox.R;

public class AboutActivity extends AppCompatActivity {

    /**
     * Filled in onCreate from the "vial_ogin" preference; null or empty selects the plain logout
     * button in startDialog.
     */
    String facebooks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView textMunicipio = findViewById(R.id.labelMunicipio);
        Button btnLogout = findViewById(R.id.btnLogout);

        String pre_municipio = null;
        String pre_email = null;
        String descricao = null;

        SharedPreferences prefs = getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);

        pre_municipio = prefs.getString("municipio", null);
        pre_email = prefs.getString("user_email", null);
        descricao = prefs.getString("descricao", null);
        facebooks = prefs.getString("vial_ogin", null);

        // The municipality label shows the stored description rather than the municipality name,
        // and the "descricao" preference has to be present for toString to succeed.
        textMunicipio.setText(descricao.toString());

       btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               AboutActivity.this.startDialog();
            }
        });


    }

    public void disconnectFromFacebook() {

        if (AccessToken.getCurrentAccessToken() == null) {
            return; // already logged out
        }

        // Sends a DELETE to /me/permissions/ to revoke the app's Facebook grants. Local cleanup
        // runs only inside the callback, which does not inspect graphResponse, so it proceeds
        // whatever the response.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                .Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {


                SharedPreferences.Editor editor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();


                // commit writes synchronously, so the wiped preferences reach storage before the
                // process is killed a few lines below.
                editor.clear();

                editor.commit();

                LoginManager.getInstance().logOut();


                Intent i = new Intent(getApplicationContext(), LoginActivity.class);

                startActivity(i);

                android.os.Process.killProcess(android.os.Process.myPid());

            }
        }).executeAsync();
    }

    private void startDialog() {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
        myAlertDialog.setTitle("Citybox");
        myAlertDialog.setMessage("Irá fazer logout e sair da aplicação.\r\nConfirma? ");

        // Null or empty means no Facebook login, so "Sim" logs out locally at once; otherwise the
        // button goes through disconnectFromFacebook, which does the same cleanup after
        // revocation.
        if (facebooks == null || facebooks.equals("")) {
            myAlertDialog.setPositiveButton("Sim, Confirmo!",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {

                            SharedPreferences.Editor editor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();

                            editor.clear();

                            editor.commit();

                            Intent i = new Intent(getApplicationContext(), LoginActivity.class);

                            startActivity(i);

                            android.os.Process.killProcess(android.os.Process.myPid());


                        }
                    });

        } else {
            myAlertDialog.setPositiveButton("Desconectar Facebook",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {

                            AboutActivity.this.disconnectFromFacebook();
                        }
                    });
        }
        // The negative button has an empty handler, so choosing it only dismisses the dialog.
        myAlertDialog.setNegativeButton("Não",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {


                    }
                });
        myAlertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar Up button (android.R.id.home) acts like Back; every other item goes to the
        // superclass.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onDestroy() {finish();
        super.onDestroy();}

    @Override
    public void onBackPressed ()
    {super.onBackPressed();}
}
