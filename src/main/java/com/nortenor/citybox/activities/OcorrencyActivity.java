/*
 * Collects a new report from the user (title, description, address, category, subcategory and a
 * photo) and sends it to a web service; once the service confirms, it uploads the photo as Base64
 * JSON and returns to the map. onCreate reads the municipality, user email and domain from the
 * "MY_PREFS_NAME" preferences and loads the categories in a background task. Each category choice
 * starts a new subcategory fetch. The selected ids and subcategory email are kept in fields, which
 * the submit task copies on the main thread before its request. The submit menu item stays hidden
 * until onActivityResult loads a camera or gallery photo, so a photo must be chosen before a
 * report can be sent. While the activity is resumed, connectivity changes show a snackbar.
 */
package com.nortenor.citybox.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kosalgeek.android.photoutil.CameraPhoto;
import com.kosalgeek.android.photoutil.GalleryPhoto;
import com.kosalgeek.android.photoutil.ImageBase64;
import com.kosalgeek.android.photoutil.ImageLoader;
import com.nortenor.citybox.ApiClient;
import com.nortenor.citybox.R;
import com.nortenor.citybox.adapter.CategoriaAdapter;
import com.nortenor.citybox.adapter.SubcategoriaAdapter;
import com.nortenor.citybox.application_class.Citybox;
import com.nortenor.citybox.application_class.ConnectivityReceiver;
import com.nortenor.citybox.interfaces.WebServer;
import com.nortenor.citybox.object.Categorias;
import com.nortenor.citybox.object.Subcategorias;
import com.nortenor.citybox.object.UploadRequest;
import com.nortenor.citybox.response.ImageResponse;
import com.nortenor.citybox.response.OcorrenciaResponse;
import com.nortenor.citybox.response.SubcategoriaResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements the connectivity listener so that Citybox can call onNetworkConnectionChanged; the
 * activity registers itself in onResume.
 */
public class OcorrencyActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    
    CameraPhoto cameraPhoto;
    GalleryPhoto galleryPhoto;
    /**
     * The two request codes only need to differ, so that onActivityResult can tell a camera result
     * from a gallery result.
     */
    final  int CAMERA_REQUEST = 13323;
    final int GALLERY_REQUEST = 22131;
    /**
     * The spinner listeners set these selection fields and the submit task reads them. Until a
     * subcategory is picked, selSubcategoria is 0 and selSubcategoriaEmail is null, and those
     * values are sent as they are.
     */
    public Categorias select_categoria;
    public Subcategorias select_subcategoria;
    private int selCategoria;
    private int selSubcategoria;
    private String selSubcategoriaEmail ;
    EditText etTitulo,etDescricao,etMorada;
    ImageView takePhoto;
    private MenuItem insertOcorrency;
    /**
     * photoPath and selectPhoto both hold the file path of the last photo loaded in
     * onActivityResult; selectPhoto is the one decoded for upload, and both stay null until a
     * photo is chosen.
     */
    String photoPath,selectPhoto;
    boolean insert_success;
    ProgressDialog dialog2;
    String new_code,user_Email ;

    FloatingActionButton btnInsert;

    /**
     * These are filled from the starting intent's extras and keep their defaults when the extras
     * are absent or stop early.
     */
    String latitude = "";
    String longitude = "";
    String code ="";
    String morada_input;
    double lat = 0;
    double lng = 0;

    /**
     * pre_municipio_lower, taken from preferences, is the municipality name passed to uploadImage;
     * municipio and conf_municipio come from the extras.
     */
    private String municipio = "";
    private String conf_municipio  = "";
    private  String pre_municipio = "";
    private  String pre_municipio_lower = "";


    /**
     * Only the "Não" button writes this field, and it writes false, so startDialogback returns
     * false.
     */
    boolean result = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocorrency);

        // get preferences object
        SharedPreferences prefs = getSharedPreferences(
                "MY_PREFS_NAME", MODE_PRIVATE);

        // get string saved to preferences (with default value)
        String nomeMunicipio = prefs.getString("municipio", null);
        // The preference default is null, so a municipality must be saved before this activity
        // starts, or toUpperCase throws here.
        pre_municipio = nomeMunicipio.toUpperCase();
        pre_municipio_lower = nomeMunicipio.toLowerCase();
        user_Email = prefs.getString("user_email", null);

        //Photo Util settings
        cameraPhoto = new CameraPhoto(getApplicationContext());
        galleryPhoto = new GalleryPhoto(getApplicationContext());

        final Spinner sp_categorias = findViewById(R.id.spinnercategorias);
        final Spinner sp_subcategorias = findViewById(R.id.spinnersubcategorias);
        // The adapters are final because the anonymous listeners and tasks below capture them.
        final CategoriaAdapter CAdapter = new CategoriaAdapter();
        final SubcategoriaAdapter SAdapter = new SubcategoriaAdapter();

        etTitulo = findViewById(R.id.et_titulo);
        etDescricao = findViewById(R.id.et_descricao);
        etMorada = findViewById(R.id.tv_address);

        sp_categorias.setAdapter(CAdapter);
        // Each category selection starts its own subcategory request, and its result replaces the
        // subcategory spinner's data.
        sp_categorias.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                 // The cast requires CategoriaAdapter items to be Categorias objects.
                 select_categoria = (Categorias) parent.getItemAtPosition(position);
                 selCategoria = select_categoria.getId_cat();

               // The request runs off the main thread, and the list returned by doInBackground
               // reaches onPostExecute on the main thread.
               new AsyncTask<Categorias,Void,List<Subcategorias>>()
               {
                   String domain = "";
                   int categoria_id =0;

                   @Override
                   protected void onPreExecute() {
                       super.onPreExecute();
                       SharedPreferences prefs = getSharedPreferences(
                               "MY_PREFS_NAME", MODE_PRIVATE);
                       // The domain and category id are read on the main thread before the
                       // request, so this task keeps asking for the category that was selected
                       // when it started.
                       domain = prefs.getString("domain", null);
                       categoria_id = select_categoria.getId_cat();

                   }

                   @Override
                   protected List<Subcategorias> doInBackground(Categorias... params) {

                       // Retrofit is built again for each request, with a Gson converter, on
                       // whatever base URL ApiClient.url returns for the given address.
                       Retrofit retrofit =  new Retrofit.Builder().baseUrl(ApiClient.url("https://reports.example/app_v2/services/soap2/"))
                               .addConverterFactory(GsonConverterFactory.create())
                               .build();

                       WebServer webServer = retrofit.create(WebServer.class);

                       Call<SubcategoriaResponse> call = webServer.doSubCat(domain,categoria_id);

                       try {
                           // execute() blocks this worker thread; Retrofit's body() is null for a
                           // non-2xx reply, and that case falls to the null return.
                           SubcategoriaResponse response = call.execute().body();

                           if (response != null && response.success) {
                                try {
                                    // Only a non-empty list is handed back. An empty list falls
                                    // through and returns null. A null list throws, and the catch
                                    // below reports it.
                                    if (!response.subcategorias.isEmpty()) {
                                        return response.subcategorias;
                                    }

                                } catch (NullPointerException e) {

                                    // A Toast must be shown from the main thread, so it is posted
                                    // there from the worker.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(OcorrencyActivity.this, "Nao existe", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        } catch (IOException e) {
                       e.printStackTrace();
                   }
                   // null is returned after an IOException, a null body, an unsuccessful reply or
                   // an empty list.
                   return null;
                   }
                   @Override
                   protected void onPostExecute(List<Subcategorias> subcategorias) {
                       super.onPostExecute(subcategorias);
                       // Any NullPointerException raised while the adapter takes the list is shown
                       // as a "no subcategory" message.
                       try {
                           if (subcategorias == null) {
                               SAdapter.setData(subcategorias);
                               sp_subcategorias.setId(0);
                           } else {
                               SAdapter.setData(subcategorias);
                           }
                       } catch (NullPointerException e1)
                       {
                           Toast.makeText(OcorrencyActivity.this, "Não existe subcategoria associada", Toast.LENGTH_SHORT).show();
                       }


                   }
               }.execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The categories are loaded once per creation. The request reuses doSubCat with category
        // id 1 and reads the categorias field of that response.
        new AsyncTask<Void,Void,List<Categorias>>()
        {
            ProgressDialog dialog = new ProgressDialog(OcorrencyActivity.this.getApplicationContext());

            String domain = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                SharedPreferences prefs = getSharedPreferences(
                        "MY_PREFS_NAME", MODE_PRIVATE);
                domain = prefs.getString("domain", null);
                // The dialog built at the field is replaced here by one tied to the activity; this
                // one is shown and later dismissed.
                dialog = new ProgressDialog(OcorrencyActivity.this);
                dialog.setTitle("A carregar");
                dialog.setMessage("aguarde um momento");
                dialog.show();
            }

            @Override
            protected List<Categorias> doInBackground(Void... params) {


                Retrofit retrofit =  new Retrofit.Builder().baseUrl(ApiClient.url("https://reports.example/app_v2/services/soap2/"))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                WebServer webServer = retrofit.create(WebServer.class);

                Call<SubcategoriaResponse> call = webServer.doSubCat(domain,1);

                try {
                    SubcategoriaResponse response = call.execute().body();
                    if (response != null && response.success){
                        return  response.categorias;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<Categorias> categorias) {
                super.onPostExecute(categorias);
                // CAdapter receives null when the request fails or the reply is unsuccessful.
                CAdapter.setData(categorias);
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }.execute();

        // The subcategory adapter starts without data; the category listener's task fills it.
        sp_subcategorias.setAdapter(SAdapter);
        sp_subcategorias.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The id and email are stored for the submit task, which sends the email as
                // email_subcat.
                select_subcategoria = (Subcategorias) parent.getItemAtPosition(position);
                selSubcategoria = select_subcategoria.getSub_id_subcategorias();
                selSubcategoriaEmail = select_subcategoria.getSub_email_sub();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Intent i = getIntent();
        Bundle extras = i.getExtras();
        // Any missing key among latitude, longitude, municipio, confs and code makes toString
        // throw, and the catch keeps what was read so far. For example, without "confs", municipio
        // is set but conf_municipio and code stay "".
        if(extras!=null) {
            try {
                latitude = extras.get("latitude").toString();
                longitude = extras.get("longitude").toString();

                if (extras.getString("morada_geral")==null){
                    etMorada.setText("Not found");
                }else{
                    // Reached only when the address extra is non-null, so the default here is not
                    // used.
                    etMorada.setText(extras.getString("morada_geral", "Not found"));
                }


                municipio = extras.get("municipio").toString();
                conf_municipio = extras.get("confs").toString();
                lat = Double.parseDouble(extras.get("latitude").toString()) ;
                lng = Double.parseDouble(extras.get("longitude").toString()) ;
                code = extras.get("code").toString();
            }
            catch(NullPointerException e)
            {
                e.printStackTrace();
            }

        }
        // Without a confs extra, the code is cut to its first four characters ("1234567" gives
        // "1234"), or becomes "000000" if it is empty; with confs, the code is kept whole. The
        // substring needs a code of at least four characters.
        if(conf_municipio.equals(""))
        {
            if (!code.equals(""))
            {
                new_code = code.substring(0,4);
            }else {
                new_code = "000000";
            }

        }else{
            new_code = code;
        }

        btnInsert = findViewById(R.id.add_ocorrency);
        takePhoto = findViewById(R.id.mImageView);
        // Tapping the image opens the camera or gallery choice.
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDialog();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        getMenuInflater().inflate(R.menu.menu_action, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Assumes the submit item is the first item of menu_action. It is hidden each time the
        // menu is prepared, and onActivityResult shows it after a photo loads.
        insertOcorrency = menu.getItem(0);
        insertOcorrency.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // The photo is decoded at up to 1024x1024 and Base64-encoded before the fields are
            // checked. If there is no photo or the file is missing, encoded stays null and the
            // report is still sent.
            case R.id.add_ocorrency:
                Bitmap bitmap = null;
                String encoded = null;
                try  {
                    bitmap = ImageLoader.init().from(selectPhoto).requestSize(1024, 1024).getBitmap();
                    encoded = ImageBase64.encode(bitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                catch (NullPointerException er)
                {
                 er.printStackTrace();
                }

                // Only an "OK" result starts the submit task; any other result shows the
                // required-fields message.
                if (inputEmpty(etTitulo.getText().toString(),etDescricao.getText().toString(),etMorada.getText().toString()).equals("OK"))
                {
                    //region OcorrenciaTask
                        final String filename;
                    // The filename is the last path segment of photoPath, or "" without a photo;
                    // the same name goes into the report and into the image upload.
                    if(photoPath!= null){
                        File file = new File(photoPath);
                        filename = file.getName();
                    }else{
                        filename = "";
                    }
                    // Final copies let the anonymous task capture the encoded image and the
                    // filename.
                    final String image64 = encoded;

                    new AsyncTask< String, Void, Void >() {
                        int users;
                        boolean verify;
                        ProgressDialog dialog = new ProgressDialog(OcorrencyActivity.this.getApplicationContext());
                        String afterResponse = "";
                        String titulo = "";
                        String descricao  ="";
                        String morada = "";
                        String foto = "";
                        String email_subcat = "";
                        String email_user = "";
                        String coding = "";
                        // Built when the task object is created, for example "41.1,-8.6"; with no
                        // location extras it is just ",".
                        String coords = latitude+","+longitude;
                        String domain = "";
                        int categoria = 0;
                        int subcategoria = 0;

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();


                            // All values are read here on the main thread, so the background
                            // request works on a snapshot of the form and selections.
                            SharedPreferences prefs = getSharedPreferences(
                                    "MY_PREFS_NAME", MODE_PRIVATE);
                            dialog  = new ProgressDialog(OcorrencyActivity.this);
                            dialog.setTitle("A carregar");
                            dialog.setMessage("aguarde um momento");
                            dialog.show();
                            titulo = etTitulo.getText().toString();
                            descricao = etDescricao.getText().toString();
                            domain = prefs.getString("domain", null);
                            categoria = selCategoria;
                            // The user id is 0 when no "iduser" preference is stored.
                            users = prefs.getInt("iduser",0);
                            coding = new_code;
                            email_subcat = selSubcategoriaEmail;
                            subcategoria = selSubcategoria;
                            foto = filename;
                            email_user = user_Email;
                            morada = etMorada.getText().toString();


                        }

                        @Override
                        protected Void doInBackground(String... params) {

                            Retrofit retrofit = new Retrofit.Builder()
                                    .baseUrl(ApiClient.url("https://reports.example/app_v2/services/soap2/"))
                                    .addConverterFactory(
                                            GsonConverterFactory.create()
                                    )
                                    .build();



                            WebServer webServer = retrofit.create(WebServer.class);

                            // The argument order must match the declaration of doOcorrencia in
                            // WebServer, because each value is passed by position.
                            Call<OcorrenciaResponse> call = webServer.doOcorrencia
                                    (
                                            titulo,
                                            morada,
                                            descricao,
                                            coords,
                                            foto,
                                            users,
                                            categoria,
                                            subcategoria,
                                            domain,
                                            email_subcat,
                                            coding,
                                            email_user
                                    );

                            try {
                                OcorrenciaResponse response = call.execute().body();
                                // A null body, as with a non-2xx reply, leaves verify false.
                                if (response == null) {
                                    return null;
                                }
                                // AsyncTask makes these writes from doInBackground visible to
                                // onPostExecute.
                                insert_success = response.success;
                                verify = response.success;
                                afterResponse = response.msg;
                            }
                            catch (IOException e) {
                                e.printStackTrace();
                            }

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            // verify starts false, so an IOException or an answer without a body
                            // takes the failure branch with an empty message. In that branch, the
                            // Toast only shows if the dialog was still showing. Only a stored report
                            // sends its photo and opens the map again.
                            if (verify)
                            {
                                Toast.makeText(OcorrencyActivity.this, afterResponse, Toast.LENGTH_LONG).show();

                                if (null != dialog && dialog.isShowing()) {
                                    dialog.dismiss();
                                }

                                // The photo is uploaded only after the report is accepted, under
                                // the lower-case municipality name and the same filename the
                                // report carries; the call returns at once and the upload finishes
                                // later.
                                uploadImage(pre_municipio_lower,filename,image64);

                                // The map is opened and this form is finished, so Back does not
                                // return to a report that has already been sent.
                                Intent i = new Intent(getApplicationContext(),MapActivity.class);
                                startActivity(i);
                                OcorrencyActivity.this.finish();

                            }else{
                                if (null != dialog && dialog.isShowing()) {
                                    dialog.dismiss();
                                    Toast.makeText(OcorrencyActivity.this, afterResponse, Toast.LENGTH_LONG).show();
                                }
                            }

                        }
                    }.execute();
                    //endregion


                }
                else
                {
                    // Shown when the title, description or address is empty.
                    Toast.makeText(this, "Os campos:\r\n" +
                            "- Morada;\r\n" +
                            "-Descrição;\r\n" + "Titulo;\r\n" + "são obrigatórios!",Toast.LENGTH_LONG).show();

                }

                    break;
            // The home button asks for confirmation instead of navigating, and returning here
            // skips the call to super.
            case android.R.id.home:
                    startDialogback();


                    return handled;
            default:
                    break;
        }
        // Unhandled items, and add_ocorrency after its break, go to the superclass, and its result
        // is returned.
        handled = super.onOptionsItemSelected(item);
        return handled;}

    /**
     * Camera is the positive button and Galeria the negative one; each starts an activity whose
     * result returns to onActivityResult with its own request code.
     */
    private void startDialog() {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
        myAlertDialog.setTitle("Carregamento de imagem");
        myAlertDialog.setMessage("Selecione a opção desejada.");


        myAlertDialog.setPositiveButton("Camera",
                new DialogInterface.OnClickListener() {public void onClick(DialogInterface arg0, int arg1) {
                    try {
                        // takePhotoIntent can throw IOException, which is reported with a Toast
                        // instead of opening the camera.
                        startActivityForResult(cameraPhoto.takePhotoIntent(), CAMERA_REQUEST);
                        cameraPhoto.addToGallery();
                    } catch (IOException e) {
                        Toast.makeText(getApplicationContext(), "Something Wrong while taking photos", Toast.LENGTH_SHORT).show();
                    }
                }

                });

        myAlertDialog.setNegativeButton("Galeria",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        startActivityForResult(galleryPhoto.openGalleryIntent(), GALLERY_REQUEST);
                    }
                });

        myAlertDialog.show();
    }

    /**
     * Asks before leaving the form. show() does not wait for an answer, so the value returned is
     * the field as it stands when the dialog opens.
     */
    private boolean startDialogback() {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
        myAlertDialog.setTitle("Nova ocorrência");
        myAlertDialog.setMessage("Deseja cancelar a nova ocorrência?");


        myAlertDialog.setPositiveButton("Sim",
                new DialogInterface.OnClickListener() {public void onClick(DialogInterface arg0, int arg1) {
                    // Calls the superclass back handling directly, because this class's own
                    // onBackPressed would only open this dialog again.
                    OcorrencyActivity.super.onBackPressed();
                }

                });

        myAlertDialog.setNegativeButton("Não",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        result = false;
                    }
                });

        myAlertDialog.show();
        return result;
    }

    /**
     * Only RESULT_OK is handled, so cancelling keeps any earlier photo. The preview is decoded at
     * 512x512, and submission decodes again at 1024x1024. insertOcorrency must already be set by
     * onPrepareOptionsMenu.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == RESULT_OK){
            if (requestCode == CAMERA_REQUEST)
            {
                photoPath = cameraPhoto.getPhotoPath();
                selectPhoto = photoPath;
                try {
                    Bitmap bitmap = ImageLoader.init().from(photoPath).requestSize(512, 512).getBitmap();
                    takePhoto.setImageBitmap(bitmap);
                    insertOcorrency.setVisible(true);
                } catch (FileNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Erro ao carregar a foto", Toast.LENGTH_SHORT).show();
                }
            }
            else if (requestCode == GALLERY_REQUEST)
            {

                // GalleryPhoto turns the returned content Uri into a file path, which ImageLoader
                // and the filename logic then use.
                Uri uri = data.getData();
                galleryPhoto.setPhotoUri(uri);
                photoPath = galleryPhoto.getPath();
                selectPhoto = photoPath;
                try {
                    Bitmap bitmap = ImageLoader.init().from(photoPath).requestSize(512, 512).getBitmap();
                    takePhoto.setImageBitmap(bitmap);
                    insertOcorrency.setVisible(true);
                } catch (FileNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Erro ao escolher fotografia", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }




    /**
     * Shows white text when connected and red text when not. The layout must contain the
     * R.id.container view.
     */
    private void showSnack(boolean isConnected) {
        String message;
        int color;
        if (isConnected) {
            message = "Com conexão à internet";
            color = Color.WHITE;
        } else {
            message = "Sem conexão à internet";
            color = Color.RED;
        }

        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.container), message, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        // The design library's snackbar_text id gives access to the message TextView so its colour
        // can be changed.
        TextView textView = sbView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here makes the activity in front receive connectivity callbacks.
        Citybox.getInstance().setConnectivityListener(this);
    }

    /**
     * matches("") is true only for an empty string, so whitespace alone counts as filled; for
     * example, " " passes the check.
     */
    String inputEmpty(String titulo, String descricao, String morada)
    {
        String valout;
        if (!titulo.matches("") && !descricao.matches("") && !morada.matches("")){
            valout = "OK";

        }
        else{
            valout = "obrigatorio";
        }
        return valout;
    }

    /**
     * Serialises UploadRequest with Gson into a UTF-8 JSON body and sends it through
     * ApiClient.getClient instead of a freshly built Retrofit. enqueue returns at once, and
     * Retrofit delivers the callbacks on the main thread on Android.
     */
    public ImageResponse uploadImage(String municipio, String filename,String image64) {
        UploadRequest uploadRequest = new UploadRequest(municipio,filename,image64);

        Gson gson = new GsonBuilder().create();

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(uploadRequest));

        WebServer webServer = ApiClient.getClient().create(WebServer.class);
        Call<ImageResponse> call = webServer.uploadImage(body);
        call.enqueue(new Callback<ImageResponse>() {
            @Override
            public void onResponse(Call<ImageResponse> call, Response<ImageResponse> response) {
                ImageResponse imageResponse = response.body();
                if (imageResponse != null) {
                    // A body present shows the server's error message text, whether or not the
                    // upload succeeded; a null body is only logged.
                    Toast.makeText(OcorrencyActivity.this, imageResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Log.v("Response", String.valueOf(imageResponse));

                }
            }
            @Override
            public void onFailure(Call<ImageResponse> call, Throwable t) {
                Toast.makeText(OcorrencyActivity.this, "Erro ao carregar a imagem", Toast.LENGTH_SHORT).show();
            }
        });

        // the upload runs asynchronously, so no response is available here
        return null;
    }

    @Override
    protected void onDestroy() {
        this.finish();
        super.onDestroy();

    }

    /**
     * The back key also goes through the confirmation dialog; only "Sim" leaves the form.
     */
    @Override
    public void onBackPressed() {
       startDialogback();

    }
}
