/*
 * Runs the login screen for choosing a municipality and signing in with a username and password or
 * with Facebook. If the "MY_PREFS_NAME" preferences already hold a username and coordinates, it
 * goes straight to MapActivity. Otherwise, when online, it loads the municipality list into the
 * autocomplete adapter and wires up both login paths. When offline, it only shows a failure state.
 * Both login paths take the database name from the selected municipality, save the returned
 * profile to preferences and open MapActivity with the returned coordinates. Connectivity changes
 * rebuild the online or offline state through showSnack.
 */
package com.nortenor.citybox.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.nortenor.citybox.ApiClient;
import com.nortenor.citybox.R;
import com.nortenor.citybox.adapter.MunicipioAdapter;
import com.nortenor.citybox.application_class.AbsRuntimePermission;
import com.nortenor.citybox.application_class.Citybox;
import com.nortenor.citybox.application_class.ConnectivityReceiver;
import com.nortenor.citybox.interfaces.WebServer;
import com.nortenor.citybox.object.Municipio;
import com.nortenor.citybox.response.LoginResponse;
import com.nortenor.citybox.response.MunicipioResponse;
import com.nortenor.citybox.response.RegisterUserResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginActivity extends AbsRuntimePermission implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Request code passed to requestAppPermissions; onRequestPermissionsResult only forwards it to
     * the base class.
     */
    static final int REQUEST_PERMISSION = 10;
    /**
     * Holds the last marker computed by isEmpty: "errormun", "errorslogin" or "done".
     */
    String valueOut = "";
    /**
     * Written on a background thread by either login task and read in its onPostExecute, which
     * passes it to MapActivity as the "coordinates" extra.
     */
    String coordinates = "";
    /**
     * True only during the 2000 ms window after a first back press; see onBackPressed.
     */
    boolean backPressedToExitOnce = false;

    Context context;

    /**
     * Set when a list item is clicked and cleared only when the text field becomes empty. Editing
     * the text without clearing it keeps the earlier pick. Both login paths read its database
     * name.
     */
    Municipio selectedMunicipio;
    /**
     * Filled once per carregarDados call by searchMunicipio and filtered on each keystroke in the
     * municipality field.
     */
    final MunicipioAdapter adapter = new MunicipioAdapter();

    //Facebook
    CallbackManager callbackManager;
    /**
     * Created with callbackManager in initializaControls, which must run before loginWithFB
     * configures this button.
     */
    LoginButton login_button;
    TextView txtStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Facebook SDK is initialized before setContentView inflates the layout that contains
        // the Facebook LoginButton.
        super.onCreate(savedInstanceState);
        //Instance do Facebook SDK
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_login);

        initializaControls();
        TextView mLink = findViewById(R.id.link_register);
        if (mLink != null) {
            mLink.setMovementMethod(LinkMovementMethod.getInstance());
        }
        //No caso de haver iniciada uma sessao anteriormente não vai mostrar o ecran de login
        if (!logged()) {
            if (ConnectivityReceiver.isConnected()) {
                carregarDados();
                loginWithFB();
            } else {
                SemDados();
            }
        } else {
            // Never null here, because logged() only returns true when "coordinates" is stored.
            String restoredCoord = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).getString("coordinates", null);
            Intent intent = new Intent(getApplicationContext(), MapActivity.class);
            intent.putExtra("coordinates", restoredCoord);
            startActivity(intent);
            // Finishing removes the login screen, so back from the map does not return here.
            finish();
        }
    }

    private void initializaControls() {
        // The same CallbackManager receives activity results in onActivityResult; without that
        // forwarding the callback registered in loginWithFB would not fire.
        callbackManager = CallbackManager.Factory.create();
        login_button = findViewById(R.id.login_button);
    }

    private void loginWithFB() {

        // Email permission matters because onCompleted reads "email" with getString, which throws
        // JSONException when the field is absent. That ends in the error snackbar.
        login_button.setReadPermissions(Arrays.asList("public_profile", "email"));
        // The callback is registered on the LoginManager singleton against this activity's
        // callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            String idfacebook;
            String namefacebook;
            String emailfacebook;

            @Override
            public void onSuccess(final LoginResult loginResult) {
                // Connectivity is checked again because the Graph request below needs the network
                // even after a successful Facebook login.
                if (ConnectivityReceiver.isConnected()) {
                    // A "me" request whose fields are limited to id, name and email by the
                    // parameters set below. The callback runs after executeAsync completes.
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            Log.v("LoginActivity", response.toString());
                            try {

                                idfacebook = object.getString("id");
                                namefacebook = object.getString("name");
                                emailfacebook = object.getString("email");

                                loginResult.getAccessToken();
                                SharedPreferences.Editor speditor = getSharedPreferences("MY_PREFS_NAME", LoginActivity.MODE_PRIVATE).edit();
                                // The access token's string form is kept under the key
                                // "vial_ogin".
                                speditor.putString("vial_ogin", loginResult.getAccessToken().toString());
                                speditor.commit();

                                // Registration needs selectedMunicipio set, because
                                // insertUserfacebook reads its database name in onPreExecute.
                                insertUserfacebook(idfacebook, namefacebook, emailfacebook);
                            } catch (JSONException e) {
                                e.getMessage();
                                Snackbar.make(findViewById(R.id.bodyLogin), "Erro no login", Snackbar.LENGTH_LONG).show();
                            }
                        }
                    });
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,name,email");
                    request.setParameters(parameters);
                    request.executeAsync();
                } else {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.bodyLogin), "Sem conexão à internet", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }

            @Override
            public void onCancel() {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.bodyLogin), "Login cancelado", Snackbar.LENGTH_LONG);
                snackbar.show();
            }

            @Override
            public void onError(FacebookException error) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.bodyLogin), "Erro no login", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        });
    }

    /**
     * Revokes the app's permissions with a DELETE on /me/permissions/ and then logs out locally.
     * The logout runs in the completion callback whatever the response was.
     */
    public void disconnectFromFacebook() {

        if (AccessToken.getCurrentAccessToken() == null) {
            return; // already logged out
        }

        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {

                LoginManager.getInstance().logOut();

            }
        }).executeAsync();
    }

    /**
     * Builds the online state. It runs from onCreate and again from showSnack on each
     * reconnection, so permissions are requested again, the list is reloaded and the listeners are
     * replaced each time.
     */
    void carregarDados() {
        TextView statusImage = findViewById(R.id.statusconnection);
        statusImage.setBackgroundResource(R.drawable.network);

        final AutoCompleteTextView acMunicipio = findViewById(R.id.ac_municipio);
        Button btnentrar = findViewById(R.id.btnLogin);
        final EditText etUser = findViewById(R.id.ac_name);
        final EditText etPass = findViewById(R.id.et_password);
        // Same view as acMunicipio, read again through its EditText type.
        final EditText etMunicipio = findViewById(R.id.ac_municipio);

        // Delegates to AbsRuntimePermission with R.string.warning as the message string id;
        // onPermissionsGranted reports success.
        requestAppPermissions(new String[]{
                        android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_NETWORK_STATE,
                        android.Manifest.permission.INTERNET,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.ACCESS_WIFI_STATE,
                        android.Manifest.permission.CAMERA,
                },
                R.string.warning, REQUEST_PERMISSION);

        acMunicipio.setAdapter(adapter);
        acMunicipio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The clicked item comes from the adapter. Its name and path are saved as
                // "municipio" and "pasta".
                selectedMunicipio = (Municipio) parent.getItemAtPosition(position);
                if (selectedMunicipio != null) {
                    SharedPreferences.Editor speditor = getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE).edit();
                    speditor.putString("municipio", selectedMunicipio.getName());
                    speditor.putString("pasta", selectedMunicipio.getPath());
                    speditor.commit();
                }

                //verificar se o municipio permite facebook ou não.
                if (selectedMunicipio.getFacebook() == 1) {
                    findViewById(R.id.login_button).setVisibility(View.VISIBLE);
                    findViewById(R.id.textOthers).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.login_button).setVisibility(View.GONE);
                    findViewById(R.id.textOthers).setVisibility(View.GONE);
                }
            }
        });

        acMunicipio.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ConnectivityReceiver.isConnected()) {
                    // Each text change filters the adapter with the current text. Offline, nothing
                    // is filtered and a snackbar is shown instead.
                    adapter.getFilter().filter(s.toString());
                } else {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.bodyLogin), "Sem conexão à internet", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // matches("") is true only for an empty string. Clearing the field hides the
                // Facebook controls and drops the selection, so login then requires a new pick.
                if (etMunicipio.getText().toString().matches("")) {
                    findViewById(R.id.login_button).setVisibility(View.GONE);
                    findViewById(R.id.textOthers).setVisibility(View.GONE);
                    selectedMunicipio = null;
                }
            }
        });

        // Starts loading the list asynchronously; until it finishes, filtering works on whatever
        // data the adapter already has.
        searchMunicipio();

        btnentrar.setOnClickListener(new View.OnClickListener() {
            // onPreExecute replaces this dialog with one built on the activity before it is shown.
            ProgressDialog dialog = new ProgressDialog(getApplicationContext());

            @Override
            public void onClick(View v) {
                // Municipality text is checked first, then both credentials. Example: ("", "ana",
                // "x") yields "errormun"; ("Porto", "", "x") yields "errorslogin"; all filled
                // yields "done".
                String isEmpty = isEmpty(etMunicipio.getText().toString(), etUser.getText().toString(), etPass.getText().toString());
                if (isEmpty == "errormun") {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.bodyLogin), "É obrigatorio indicar o municipio", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else if (isEmpty == "errorslogin") {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.bodyLogin), "Tem que preencher os dois campos", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else {
                    // Filled text is not enough: the database name comes only from an item picked
                    // in the list.
                    if (selectedMunicipio != null) {
                        new AsyncTask<String, Void, Void>() {
                            String afterResponse = "Erro no login";
                            String user = "";
                            String pass = "";
                            String databse;
                            boolean verify;

                            // Field values and the database name are read here on the UI thread,
                            // before doInBackground runs.
                            protected void onPreExecute() {
                                super.onPreExecute();
                                user = etUser.getText().toString();
                                pass = etPass.getText().toString();
                                databse = selectedMunicipio.getDbname();
                                dialog = new ProgressDialog(LoginActivity.this);
                                dialog.setTitle("A carregar");
                                dialog.setMessage("aguarde um momento");
                                dialog.show();
                            }

                            @Override
                            protected Void doInBackground(String... params) {
                                // A new Retrofit instance is built for each login, with its base
                                // URL passed through ApiClient.url and Gson converting the JSON
                                // body.
                                Retrofit retrofit = new Retrofit.Builder()
                                        .baseUrl(ApiClient.url("https://api.example/app_v2/services/soap2/"))
                                        .addConverterFactory(GsonConverterFactory.create())
                                        .build();

                                WebServer webServer = retrofit.create(WebServer.class);

                                Call<LoginResponse> call = webServer.doLogin(user, pass, databse);

                                try {
                                    // execute() runs synchronously on the background thread. A
                                    // null body returns early, so verify stays false and the
                                    // default error text is shown.
                                    LoginResponse response = call.execute().body();
                                    if (response == null) {
                                        return null;
                                    }
                                    // On success these values are saved, and username plus
                                    // coordinates make logged() true on the next launch. The
                                    // database name is saved as "domain".
                                    if (response.success) {
                                        //Gravar informações dos users e Login do citybox.
                                        SharedPreferences.Editor speditor = getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE).edit();
                                        speditor.putString("username", response.username);
                                        speditor.putInt("iduser", response.iduser);
                                        speditor.putString("user_email", response.email);
                                        speditor.putString("coordinates", response.coordinate);
                                        speditor.putString("domain", databse);
                                        speditor.putString("descricao", response.descricao);
                                        speditor.putInt("public_map", response.public_map);
                                        speditor.commit();

                                        afterResponse = response.username;
                                        verify = response.success;
                                        coordinates = response.coordinate;
                                    } else {
                                        verify = response.success;
                                        // On failure the server's error text replaces the default
                                        // message for the toast.
                                        afterResponse = response.error;
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                // The map opens only if the progress dialog is still showing; the
                                // activity finishes on every successful login.
                                if (verify) {
                                    Intent intent = new Intent(getApplicationContext(), MapActivity.class);
                                    intent.putExtra("coordinates", coordinates);
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        startActivity(intent);
                                    }
                                    finish();
                                } else {
                                    // The error toast is shown only when the dialog was still
                                    // showing and is dismissed here.
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        Toast.makeText(LoginActivity.this, afterResponse, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }.execute();
                    } else {
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.bodyLogin), "Tem que selecionar o município na lista!", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                }
            }
        });
    }

    /**
     * Builds the offline state: the failure icon, and a login button that only reports no
     * connection. This replaces any click listener set by carregarDados.
     */
    void SemDados() {
        TextView statusImage = findViewById(R.id.statusconnection);
        statusImage.setBackgroundResource(R.drawable.network_fail);

        Button btnentrar = findViewById(R.id.btnLogin);
        btnentrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.bodyLogin), "Sem conexão à internet", Snackbar.LENGTH_LONG);
                snackbar.show();

            }
        });
    }

    /**
     * Fetches the municipality list from a different service path than the login calls. It yields
     * null when the body is null, success is false or an IOException occurs. That null still
     * reaches adapter.setData.
     */
    void searchMunicipio() {
        new AsyncTask<Void, Void, List<Municipio>>() {

            @Override
            protected List<Municipio> doInBackground(Void... params) {
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(ApiClient.url("https://api.example/app_v2/services/soap/"))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                WebServer webServer = retrofit.create(WebServer.class);

                Call<MunicipioResponse> call = webServer.listMunicipalities();

                try {
                    MunicipioResponse response = call.execute().body();
                    if (response != null && response.success) {
                        return response.municipios;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<Municipio> municipios) {
                super.onPostExecute(municipios);
                adapter.setData(municipios);
            }
        }.execute();
    }

    /**
     * Both keys must be present. The Facebook path writes "username" before its request, but
     * "coordinates" only after a successful response. A failed Facebook registration on a fresh
     * install therefore still leaves logged() false.
     */
    boolean logged() {
        SharedPreferences prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        String restoredText = prefs.getString("username", null);
        String restoredCoord = prefs.getString("coordinates", null);

        return restoredText != null && restoredCoord != null;
    }

    /**
     * Whitespace counts as filled, since matches("") only accepts the empty string. The result is
     * also stored in valueOut.
     */
    String isEmpty(String mun, String user, String pass) {

        if (mun.matches("")) {
            valueOut = "errormun";
        } else if (user.matches("") || pass.matches("")) {
            valueOut = "errorslogin";
        } else {
            valueOut = "done";
        }
        return valueOut;
    }

    /**
     * Registers or logs in a Facebook user on the server for the selected municipality's database.
     * It then saves the same profile keys as the password login and opens the map.
     */
    void insertUserfacebook(final String id, final String nome, final String email) {
        new AsyncTask<Void, Void, String>() {
            String domain = "";
            boolean verify;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Facebook name and email are saved before the request. On success, "username" is
                // overwritten by the server's value, while the server's email goes to
                // "user_email", a different key from "email".
                SharedPreferences.Editor speditor = getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE).edit();
                speditor.putString("username", nome);
                speditor.putString("email", email);
                speditor.commit();
                domain = selectedMunicipio.getDbname();
            }

            @Override
            protected String doInBackground(Void... params) {
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(ApiClient.url("https://api.example/app_v2/services/soap2/"))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                WebServer webServer = retrofit.create(WebServer.class);

                Call<RegisterUserResponse> call = webServer.insertUser(id, nome, email, domain);

                try {
                    RegisterUserResponse response = call.execute().body();
                    if (response != null && response.success) {
                        // verify becomes true only here, so a null body, success false or an
                        // IOException all lead to the error snackbar.
                        verify = response.success;
                        coordinates = response.coordinate;

                        SharedPreferences.Editor speditor = getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE).edit();
                        speditor.putString("username", response.username);
                        speditor.putInt("iduser", response.iduser);
                        speditor.putString("user_email", response.email);
                        speditor.putString("coordinates", response.coordinate);
                        speditor.putString("domain", domain);
                        speditor.putString("descricao", response.descricao);
                        speditor.putInt("public_map", response.public_map);
                        speditor.commit();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String aVoid) {
                super.onPostExecute(aVoid);
                // A failed registration keeps the user on this screen.
                if (!verify) {
                    Snackbar.make(findViewById(R.id.bodyLogin), "Erro no login", Snackbar.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), MapActivity.class);
                intent.putExtra("coordinates", coordinates);
                startActivity(intent);
                finish();
            }
        }.execute();
    }

    /**
     * Handles a connectivity change by rebuilding the matching state, then shows a snackbar whose
     * text view is colored white when online or red when offline.
     */
    private void showSnack(boolean isConnected) {

        TextView statusImage = findViewById(R.id.statusconnection);
        String message;
        int color;

        if (isConnected) {
            message = "Conexão à internet";
            color = Color.WHITE;

            statusImage.setBackgroundResource(R.drawable.network);
            // Reconnecting reruns the full online setup, including the permission request and the
            // municipality fetch.
            carregarDados();

        } else {
            message = "Sem conexão à internet";
            color = Color.RED;

            statusImage.setBackgroundResource(R.drawable.network_fail);
            SemDados();
        }

        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.bodyLogin), message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to Facebook's CallbackManager so the login started by the LoginButton
        // reaches the callback registered in loginWithFB.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.bodyLogin), "Permission granted", Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, so network changes while this screen is visible reach
        // onNetworkConnectionChanged.
        Citybox.getInstance().setConnectivityListener(this);
    }

    @Override
    public void requestAppPermissions(String[] requestedPermissions, int stringId, int requestCode) {
        // Only forwards to AbsRuntimePermission.
        super.requestAppPermissions(requestedPermissions, stringId, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // finish() is called before the superclass teardown.
        finish();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // A second press within 2000 ms kills the process. Example: a press at 0 ms shows the
        // toast and a press at 1500 ms exits. A press at 2500 ms instead shows the toast again,
        // because the handler cleared the flag at 2000 ms.
        if (backPressedToExitOnce) {
            android.os.Process.killProcess(android.os.Process.myPid());
            super.onBackPressed();
        } else {
            backPressedToExitOnce = true;
            Toast.makeText(this, "Clique novamente para sair!", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedToExitOnce = false;
                }
            }, 2000);
        }
    }

}
