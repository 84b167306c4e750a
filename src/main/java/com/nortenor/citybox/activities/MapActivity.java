/*
 * Shows a Mapbox map centred on coordinates saved in shared preferences, and lets the user report
 * a new occurrence at a chosen point. When the map is ready, GetConfs fetches the municipality
 * configuration; if a KML name comes back, readFile draws the boundary polygon and GetPontos adds
 * markers for existing occurrences when the public map flag is 1. Reporting takes two taps on a
 * top menu item. The first tap places a marker that map taps then move, and each move starts
 * reverse geocoding and a municipality lookup. The second tap sends the point, the code, the
 * address and the configuration to OcorrencyActivity, unless the point was found outside the
 * municipality. The menu handlers read fields that the async task callbacks write: statusAdd,
 * clickMarker, mMarker, latM/lonM, code, municipio_inOut and the conf_* values.
 */
package com.nortenor.citybox.activities;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationSource;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.SupportMapFragment;
import com.mapbox.services.android.telemetry.location.LocationEngine;
import com.mapbox.services.android.telemetry.location.LocationEngineListener;
import com.mapbox.services.android.telemetry.permissions.PermissionsListener;
import com.mapbox.services.android.telemetry.permissions.PermissionsManager;
import com.nortenor.citybox.ApiClient;
import com.nortenor.citybox.R;
import com.nortenor.citybox.application_class.Citybox;
import com.nortenor.citybox.application_class.ConnectivityReceiver;
import com.nortenor.citybox.interfaces.WebServer;
import com.nortenor.citybox.object.Pontos;
import com.nortenor.citybox.response.AddressResponse;
import com.nortenor.citybox.response.Confs;
import com.nortenor.citybox.response.KmlResponse;
import com.nortenor.citybox.response.LatLngResponse;
import com.nortenor.citybox.response.PontosResponse;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MapActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener, PermissionsListener {
    //Variaveis
    private MapView mapView;
    private LocationEngine locationEngine;
    private MapboxMap map;
    private PermissionsManager permissionsManager;
    /**
     * Second item of the bottom navigation, taken in onCreate. onPrepareOptionsMenu and showSnack
     * switch its icon between network and network_fail.
     */
    private static MenuItem iconNetwork;
    /**
     * Top menu items taken in onPrepareOptionsMenu, at index 1 (add) and index 0 (cancel). They
     * are set before any onOptionsItemSelected call that uses them.
     */
    private static MenuItem addOcorrency;
    private static MenuItem cancelOcorrency;
    /**
     * Marker for the user's position, placed at the stored coordinates and then moved by the
     * my-location change listener.
     */
    private Marker myLocation;
    /**
     * Stays null until inOut_municipio finishes with a configured municipio. After that it holds
     * the returned code or "FORA DO MUNICIPIO". The second tap on novo_ocorrencia proceeds when it
     * is null or a code, and is blocked only by the "FORA DO MUNICIPIO" text.
     */
    private String municipio_inOut;
    /**
     * Boundary polygon built by readFile. It is removed after an occurrence is submitted and, when
     * readFile is non-zero, on the About navigation item.
     */
    static Polygon polygonMap;
    /**
     * True from the first tap on novo_ocorrencia until the occurrence is submitted or cancelled.
     * Map taps move the new marker only while it is true.
     */
    static boolean statusAdd = false;
    /**
     * Guards the position marker so it is added only once, even if the map-ready callback runs
     * again.
     */
    boolean myLocationNew = false;
    static boolean statusFile = false;
    private static int readFile = 0;
    /**
     * Last marker added by addMarkerPoints; each later load replaces it.
     */
    private Marker mMarkerOcorrencia;
    String address = "";
    String database = "";
    /**
     * Marker of the occurrence being created, added by addPoints. geocode overwrites its snippet
     * with the returned address, and that snippet is sent as morada_geral.
     */
    private Marker mMarker;
    private LocationEngineListener locationEngineListener;
    /**
     * While true, a marker click returns false, so the map opens the custom info window. addPoints
     * sets it to false so marker clicks are consumed while a new occurrence is placed.
     */
    boolean clickMarker = true;
    final Handler handler = new Handler();
    private String filename = "config_map.txt";
    private String municipio = "";
    /**
     * Municipality code from the last successful inOut_municipio response. It is written on the
     * background thread and sent as "code" to OcorrencyActivity.
     */
    private String code = "";
    SupportMapFragment mapFragment;
    private String pasta;
    /**
     * Set to true once GetPontos has processed a point list. After that, GetConfs and GetPontos
     * make no more requests.
     */
    private boolean pontosMapa = false;
    /**
     * Configuration filled by GetConfs from the server response. conf_kml selects the boundary
     * file, conf_municipio is the code prefix used for the inside/outside check, and conf_pubmap 1
     * enables the occurrence markers.
     */
    String conf_kml;
    String conf_municipio;
    int conf_pubmap;

    /**
     * Coordinates of the new occurrence, set by addPoints and by each map tap while statusAdd is
     * true.
     */
    double latM = 0;
    double lonM = 0;

    /**
     * Set by the first back press and cleared 2000 ms later by a posted runnable; a second press
     * inside that window exits.
     */
    boolean backPressedToExitOnce = false;

    Bitmap image;

    String nomeMunicipio;
    /**
     * Counts the addMarkerPoints calls made by GetPontos. It counts requests, not markers, because
     * markers appear only after their icons load.
     */
    int cont = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        //-------BOTTOM NAVIGATION----------
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        //-----------------------------------

        Mapbox.getInstance(this, getString(R.string.accessTOKEN));

        // "coordinates" must hold "lat,lng". For example, "41.15,-8.61" gives lat 41.15 and lng
        // -8.61. If the key is missing, getString returns null and the split call throws.
        SharedPreferences prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        nomeMunicipio = prefs.getString("municipio", null);
        pasta = prefs.getString("pasta", null);
        String[] parts = prefs.getString("coordinates", null).split(",");

        final Float lat = Float.parseFloat(parts[0]);
        final Float lng = Float.parseFloat(parts[1]);

        iconNetwork = navigation.getMenu().getItem(1);

        //Criar o mapbox car a localização
        if (savedInstanceState == null) {
            LatLng mylocaltion = new LatLng(lat, lng);

            MapboxMapOptions options = new MapboxMapOptions();
            options.styleUrl("mapbox://styles/mapbox/streets-v9");
            options.camera(new CameraPosition.Builder()
                    .target(mylocaltion)
                    .zoom(9)
                    .tilt(0)
                    .bearing(0)
                    .build());
            // The location layer is enabled from the start, so the fragment can show the user's
            // position once the map loads.
            options.locationEnabled(true).myLocationAccuracyTint(1);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mapFragment = SupportMapFragment.newInstance(options);
            transaction.add(R.id.container, mapFragment, "com.mapbox.map");
            transaction.commit();
        } else {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentByTag("com.mapbox.map");
        }
        // Everything that needs the map is set up inside this callback. The map field stays null
        // until it runs, which is why enableLocation checks for null.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                Icon icon = IconFactory.getInstance(MapActivity.this).fromResource(R.drawable.mapbox_mylocation_icon_default);

                map = mapboxMap;
                // Keeps the user from zooming out past level 4.
                map.setMinZoomPreference(4);
                map.setCameraPosition(new CameraPosition.Builder()
                        .target(new LatLng(lat, lng))
                        .zoom(9)
                        .tilt(0)
                        .bearing(0)
                        .build());
                if (!myLocationNew) {
                    myLocation = map.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).icon(icon));
                    myLocationNew = true;
                }
                // Starts the chain configuration → boundary polygon → occurrence markers, each
                // step running on its own AsyncTask.
                GetConfs(mapboxMap);
                map.setOnMyLocationChangeListener(new MapboxMap.OnMyLocationChangeListener() {
                    @Override
                    public void onMyLocationChange(@Nullable Location location) {
                        if (location != null) {
                            // Only non-null fixes move the position marker, so it keeps its last
                            // position when no location is available.
                            myLocation.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
                        }
                    }
                });
                map.setMyLocationEnabled(true);
                map.getTrackingSettings().setMyLocationTrackingMode(4);
                map.getTrackingSettings().setMyBearingTrackingMode(4);
                map.getMyLocation();
                // The location engine stored here is the one enableLocation later reads for the
                // last known fix and for updates.
                locationEngine = LocationSource.getLocationEngine(getApplicationContext());
                locationEngine.activate();
                map.getTrackingSettings();

                mapboxMap.setOnMapClickListener(new MapboxMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(@NonNull LatLng point) {
                        // Taps are ignored unless a new occurrence is being placed. Each accepted
                        // tap repeats the address and municipality lookups for the new point.
                        if (statusAdd) {
                            latM = point.getLatitude();
                            lonM = point.getLongitude();

                            if (getConf_municipio() != null) {
                                inOut_municipio(latM, lonM);
                            }
                            // Animate the marker movement to the clicked point
                            ValueAnimator markerAnimator = ObjectAnimator.ofObject(mMarker, "position", new LatLngEvaluator(), mMarker.getPosition(), point);
                            markerAnimator.setDuration(500);
                            markerAnimator.start();

                            geocode(latM, lonM);

                        }
                    }
                });
                // Returning true consumes the click and keeps the info window closed. With
                // clickMarker false during placement, clicks on any marker are consumed.
                mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(@NonNull Marker marker) {
                        return !clickMarker; // Over cliquemos em um marcador qualquer do mapa ira abrir a infowindow.
                    }
                });
                mapboxMap.setInfoWindowAdapter(new MapboxMap.InfoWindowAdapter() {
                    //------------------INFOWINDOW----------------------
                    @Nullable
                    @Override
                    public View getInfoWindow(Marker marker) {
                        // The infowindow layout is inflated again on each call, so every marker
                        // gets its own view and its own button listener.
                        View iv = getLayoutInflater().inflate(R.layout.map_infowindow, null, false); // Tamamho que a caixa se vai adpatar!

                        TextView tv_titulo = iv.findViewById(R.id.titulo_infowindow);
                        Button btnVermais = iv.findViewById(R.id.vermais_infowindow);
                        TextView tv_estado = iv.findViewById(R.id.estado_infowindow);
                        final TextView view = iv.findViewById(R.id.descricao_infowindow);

                        // The snippet is parsed back by position, so it must keep the five-line
                        // layout built in addMarkerPoints: "Categoria: x", "Subcategoria: y",
                        // "Estado: z", "Imagem:img" and "Descrição:text", separated by "\r\n". For
                        // title, image and description, split(":", 2)[1] keeps all the text after
                        // the first colon, so "Imagem:foto.jpg" gives "foto.jpg".
                        String[] part = marker.getSnippet().split("\r\n");
                        final String titulo = marker.getTitle();
                        final String titulo2 = "Titulo: " + marker.getTitle();
                        final String categoria = part[0];
                        final String subcategoria = part[1];
                        final String estado = part[2];
                        final String imagem = part[3].split(":", 2)[1];
                        final String descricao = part[4].split(":", 2)[1];

                        nomeMunicipio.toLowerCase();

                        tv_titulo.setText(titulo);
                        tv_estado.setText(estado);

                        // "Ver mais" opens DetailsActivity with the text after the colon in each
                        // line. Category, subcategory and state use split(":")[1], which keeps the
                        // leading space, so "Categoria: Lixo" gives " Lixo". The title comes from
                        // "Titulo: " + title with split(":", 2), so it also starts with a space.
                        btnVermais.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(getApplicationContext(), DetailsActivity.class);
                                i.putExtra("titulo", titulo2.split(":", 2)[1]);
                                i.putExtra("categoria", categoria.split(":")[1]);
                                i.putExtra("subcategoria", subcategoria.split(":")[1]);
                                i.putExtra("estado", estado.split(":")[1]);
                                i.putExtra("descricao", descricao);
                                i.putExtra("imagem", imagem);
                                startActivity(i);
                            }
                        });
                        return iv;
                    }
                });
            }
        });
    }

    /**
     * This class is used to animate the marker from one position to the other
     */
    private static class LatLngEvaluator implements TypeEvaluator<LatLng> {

        /**
         * One LatLng is reused for every frame, so evaluate returns the same object each time with
         * new coordinates rather than a new instance.
         */
        private LatLng latLng = new LatLng();// Recisar de instanciar esta classe

        @Override
        public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
            // Linear interpolation of each axis. For start (41.0, -8.0), end (42.0, -9.0) and
            // fraction 0.25, the result is (41.25, -8.25).
            latLng.setLatitude(startValue.getLatitude() + ((endValue.getLatitude() - startValue.getLatitude()) * fraction));
            latLng.setLongitude(startValue.getLongitude() + ((endValue.getLongitude() - startValue.getLongitude()) * fraction));
            return latLng;
        }
    }

    //----------- EXPLANATION -----------
    @Override
    public void onExplanationNeeded(List<String> permissionsToExplain) {
        Toast.makeText(this, "This app needs location permissions in order to show its functionality.", Toast.LENGTH_LONG).show();
    }

    //-----------PERMISSION RESULT--------------
    @Override
    public void onPermissionResult(boolean granted) {

    }

    //-----------ACCESS THE INTERNET----------
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // The connectivity receiver calls this method, which refreshes the network icon and shows
        // a coloured message.
        showSnack(isConnected);
    }

    @Override
    @SuppressWarnings({"MissingPermission"})
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on each resume makes this activity the listener again after other activities
        // have been in front.
        Citybox.getInstance().setConnectivityListener(this);
    }

    //ADICIONA O LAYOUT DE TOP MENU
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.top_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //----------- Este metodo ira sempre ser chamado todas as vezes que o utilizador clique num determinado menu ----------
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The top menu is expected to put the cancel item at index 0 and the add item at index 1.
        // Preparing the menu always hides the cancel item again.
        addOcorrency = menu.getItem(1);
        cancelOcorrency = menu.getItem(0);

        if (ConnectivityReceiver.isConnected()) {
            iconNetwork.setIcon(R.drawable.network);
        } else
            iconNetwork.setIcon(R.drawable.network_fail);


        cancelOcorrency.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.cancel_ocorrencia:
                // Cancelling removes only the new marker and restores the add icon. Cancel does
                // nothing unless placement has begun.
                if (statusAdd) {
                    map.removeMarker(mMarker);
                    addOcorrency.setIcon(R.drawable.add);
                    item.setVisible(false);
                    statusAdd = false;
                    clickMarker = true;
                }
                break;
            case R.id.novo_ocorrencia:
                if (ConnectivityReceiver.isConnected()) {
                    // The first tap puts the marker at the camera centre, changes the icon to
                    // "next" and shows the cancel item. The next tap submits from the branches
                    // below.
                    if (!statusAdd) {
                        double lat = map.getCameraPosition().target.getLatitude();
                        double lon = map.getCameraPosition().target.getLongitude();
                        addPoints(lat, lon);
                        item.setIcon(R.drawable.next);
                        statusAdd = true;
                        cancelOcorrency.setVisible(true);
                    } else {
                        //Baixo só funciona o municipio
                        if (municipio_inOut == null) {
                            item.setIcon(R.drawable.add);
                            Intent nextAct = new Intent(getApplicationContext(), OcorrencyActivity.class);
                            nextAct.putExtra("latitude", latM);
                            nextAct.putExtra("longitude", lonM);
                            nextAct.putExtra("code", code);
                            nextAct.putExtra("morada_geral", mMarker.getSnippet());
                            nextAct.putExtra("municipio", municipio_inOut);
                            nextAct.putExtra("confs", getConf_municipio());
                            startActivity(nextAct);
                            // Once the occurrence screen has started, the marker and the boundary
                            // polygon are removed and the placement state is reset, so a later
                            // first tap starts again.
                            map.removeMarker(mMarker);
                            map.removePolygon(polygonMap);
                            cancelOcorrency.setVisible(false);
                            statusAdd = false;
                            clickMarker = true;

                        } else if (!municipio_inOut.equals("FORA DO MUNICIPIO")) {//Verifica municipio
                            item.setIcon(R.drawable.add);
                            Intent nextAct = new Intent(getApplicationContext(), OcorrencyActivity.class);
                            nextAct.putExtra("latitude", latM);
                            nextAct.putExtra("longitude", lonM);
                            nextAct.putExtra("code", code);
                            nextAct.putExtra("morada_geral", mMarker.getSnippet());
                            nextAct.putExtra("municipio", municipio_inOut);
                            nextAct.putExtra("confs", getConf_municipio());
                            startActivity(nextAct);
                            map.removeMarker(mMarker);
                            map.removePolygon(polygonMap);
                            cancelOcorrency.setVisible(false);
                            statusAdd = false;
                            clickMarker = true;
                        } else
                            Toast.makeText(this, "Ocorrência tem que ser dentro do seu municipio", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Adding needs a connection because the address, municipality and submission
                    // all rely on the web service.
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.container), "Para adicionar precisa de internet", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    void GetConfs(final MapboxMap mapboxMap) {
        if (ConnectivityReceiver.isConnected()) {
            // Once pontosMapa is true, no configuration request is made.
            if (!pontosMapa) {
                new AsyncTask<Void, Void, String>() {
                    String domain;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // The domain is read in onPreExecute on the main thread and then used by
                        // doInBackground.
                        SharedPreferences data = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
                        domain = data.getString("domain", null);
                    }

                    @Override
                    protected String doInBackground(Void... params) {
                        // A Retrofit client with Gson conversion is built for every request.
                        // ApiClient.url supplies the base address.
                        Retrofit connection = new Retrofit.Builder()
                                .baseUrl(ApiClient.url("https://service.example/app_v2/services/soap2/"))
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();

                        WebServer webserver = connection.create(WebServer.class);
                        Call<Confs> call = webserver.getConfs(domain);
                        try {
                            // execute() blocks on this background thread. body() is null for a
                            // non-successful HTTP response, and the null check skips that case.
                            Confs response = call.execute().body();
                            // When success is false or there is no answer, the configuration fields
                            // keep their defaults (null, or 0 for pubmap).
                            if (response != null && response.success) {
                                setConf_pubmap(response.public_map);
                                setConf_municipio(response.municipio);
                                setConf_kml(response.kml_file);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        // The boundary and the points are loaded only when a KML name was
                        // configured. GetPontos relies on conf_pubmap, which the same response
                        // set.
                        if (getConf_kml() != null && !getConf_kml().equals("")) {
                            readFile(mapboxMap);
                            GetPontos(mapboxMap);
                        }
                    }
                }.execute();
            }
        } else {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.container), "Sem conexão à internet!", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    //Ler o kml
    void readFile(final MapboxMap mapboxMap) {
        new AsyncTask<Void, Void, String>() {
            String path;
            String kml;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Folder and KML name are captured on the main thread before the request runs.
                path = pasta;
                kml = getConf_kml();
            }

            @Override
            protected String doInBackground(Void... params) {

                Retrofit connection = new Retrofit.Builder()
                        .baseUrl(ApiClient.url("https://service.example/app_v2/services/soap2/"))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                WebServer webserver = connection.create(WebServer.class);
                Call<KmlResponse> call = webserver.drawingKML(path, kml);

                try {
                    KmlResponse response = call.execute().body();
                    // Only a success response returns its kml text. Any failure returns null, and
                    // onPostExecute then shows the "KML" snackbar.
                    if (response != null && response.success) {
                        return response.kml;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                List<LatLng> ARR_POLYGON = new ArrayList<>();
                if (s != null && !s.equals("")) {
                    Log.d("KML", "ll" + s);
                    // The text is treated as KML coordinate triples "lon,lat,0". For
                    // "-8.61,41.15,0 -8.60,41.16,0", splitting on ",0" gives "-8.61,41.15" and "
                    // -8.60,41.16". Each piece splits on ",", index 1 giving latitude and index 0
                    // longitude. parseDouble trims the leading space, and split drops the trailing
                    // empty piece.
                    String[] kml = s.split(",0");
                    for (int k = 0; k < kml.length; k++) {
                        String[] Coords = kml[k].split(",");
                        Double LATKML = Double.parseDouble(Coords[1]);
                        Double LNGKML = Double.parseDouble(Coords[0]);
                        ARR_POLYGON.add(new LatLng(LATKML, LNGKML));
                    }
                    // The ring becomes one polygon with a black outline and a translucent black
                    // fill, stored in polygonMap for later removal.
                    polygonMap = mapboxMap.addPolygon(new PolygonOptions()
                            .addAll(ARR_POLYGON)
                            .strokeColor(Color.parseColor("#000000"))
                            .fillColor(Color.parseColor("#2B000000")));
                } else {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.container), "KML", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }

            }
        }.execute();

    }

    //Marca as ocorrencias
    void addMarkerPoints(final String titulo, final String categoria, final String subcategoria, final String estado, final String lat, final String lng, final String imagem, final String descricao, final String iconImg, final MapboxMap mapboxMap) {
        // The icon URL is built from the lowercased municipality name and the icon file name of
        // the point.
        final String url = ApiClient.url("http://service.example/app_v2/" + nomeMunicipio.toLowerCase() + "/adm/0_upload/markers/" + iconImg);


        final IconFactory iconFactory = IconFactory.getInstance(MapActivity.this);
        final ImageView iv = new ImageView(getApplicationContext());
        // Picasso loads the icon into an off-screen ImageView, resized to 60 by 70. The marker is
        // added only in onSuccess, so a point whose icon fails to load gets no marker.
        Picasso.with(getApplicationContext()).load(url).resize(60, 70).into(iv, new Callback() {
            @Override
            public void onSuccess() {
                // After a successful load the view holds a BitmapDrawable, whose bitmap becomes
                // the marker icon.
                final Bitmap bm = ((BitmapDrawable) iv.getDrawable()).getBitmap();
                try {
                    mMarkerOcorrencia = mapboxMap.addMarker(new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)))
                            .title(titulo)
                            .setIcon(iconFactory.fromBitmap(bm))
                            .setSnippet("Categoria: " + categoria + "\r\n" + "Subcategoria: " + subcategoria + "\r\n" + "Estado: " + estado + "\r\n" + "Imagem:" + imagem + "\r\n"
                                    + "Descrição:" + descricao));
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), "Could not load image into marker.");
                }
            }

            @Override
            public void onError() {
                Log.e(getClass().getSimpleName(), "Could not load image from " + url);
            }
        });
    }
    //GELOCODE
    void geocode(final double lat, final double lon) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                // Reverse geocoding asks the web service for the address at the point, not the
                // Mapbox SDK.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(ApiClient.url("http://service.example/app_v2/services/soap2/"))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                WebServer webServer = retrofit.create(WebServer.class);
                Call<AddressResponse> call = webServer.getAddress(lat, lon);

                try {
                    AddressResponse response = call.execute().body();

                    // Only status "OK" yields the result text. Any other status, a null body or an
                    // IOException returns null.
                    if (response != null && response.status.equals("OK")) {
                        return response.result;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String strings) {
                super.onPostExecute(strings);
                // The address, or null on failure, becomes the snippet of the new marker. The
                // second tap sends it as morada_geral.
                mMarker.setSnippet(strings);
            }
        }.execute();

    }

    void GetPontos(final MapboxMap mapboxMap) {
        if (ConnectivityReceiver.isConnected()) {
            // Points are loaded only when the server marked the map as public (1) and they were
            // not loaded before.
            if (getConf_pubmap() == 1) {
                if (!pontosMapa) {
                    new AsyncTask<Void, Void, List<Pontos>>() {
                        String domain;

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            SharedPreferences data = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
                            domain = data.getString("domain", null);
                        }

                        @Override
                        protected List<Pontos> doInBackground(Void... params) {
                            Retrofit connection = new Retrofit.Builder()
                                    .baseUrl(ApiClient.url("https://service.example/app_v2/services/soap2/"))
                                    .addConverterFactory(GsonConverterFactory.create())
                                    .build();

                            WebServer webserver = connection.create(WebServer.class);
                            Call<PontosResponse> call = webserver.getPontos(domain);
                            try {
                                PontosResponse response = call.execute().body();
                                if (response != null && response.success) {
                                    return response.ocorrencia;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(List<Pontos> pontos) {
                            super.onPostExecute(pontos);
                            try {
                                // A null list throws inside the loop and is caught to show "Não
                                // existe ocorrências". An empty list shows "Total: 0".
                                for (int i = 0; i < pontos.size(); i++) {
                                    String icon;
                                    // Points without a subcategory use the category icon; the rest
                                    // use the subcategory icon.
                                    if (pontos.get(i).getSubcategoria() == null) {
                                        icon = pontos.get(i).getIcon_cat();
                                    } else {
                                        icon = pontos.get(i).getIcon_subcat();
                                    }
                                    addMarkerPoints(pontos.get(i).getTitulo(), pontos.get(i).getCategoria(), pontos.get(i).getSubcategoria(),
                                            pontos.get(i).getEstado(), pontos.get(i).getLat(), pontos.get(i).getLng(), pontos.get(i).getImagem(), pontos.get(i).getDescricao(), icon, mapboxMap);
                                    cont++;
                                }
                                Toast.makeText(MapActivity.this, "Total: " + cont, Toast.LENGTH_SHORT).show();
                                // Set after the loop, so another GetConfs or GetPontos call will
                                // not request the points again.
                                pontosMapa = true;
                            } catch (NullPointerException e) {
                                Toast.makeText(MapActivity.this, "Não existe ocorrências", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();
                }
            }
        }
    }

    void addPoints(double latit, double longit) {
        latM = latit;
        lonM = longit;
        // Both lookups run as AsyncTasks whose onPostExecute runs on the main thread after this
        // method returns. By then mMarker has been set below, ready for geocode to write its
        // snippet.
        geocode(latit, longit);
        inOut_municipio(latit, longit);
        Icon icon = IconFactory.getInstance(MapActivity.this).fromResource(R.drawable.marker_add);
        mMarker = map.addMarker(new MarkerOptions()
                .position(new LatLng(latit, longit))
                .title("Nova Ocorrência")
                .icon(icon));
        // Consumes marker clicks until the occurrence is submitted or cancelled.
        clickMarker = false;
    }

    void inOut_municipio(final double lats, final double lngs) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(ApiClient.url("http://service.example/app_v2/services/soap2/"))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                //create connection to webserver.
                WebServer webServer = retrofit.create(WebServer.class);
                Call<LatLngResponse> call = webServer.getmunicipio(lats, lngs);

                try {
                    LatLngResponse response = call.execute().body();
                    if (response != null && response.success) {
                        // The code is stored only on a successful response. A failed lookup keeps
                        // the code of the previous point.
                        code = response.code;
                        return response.code;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String strings) {
                super.onPostExecute(strings);
                // With no configured municipio nothing changes here, and municipio_inOut stays as
                // it was.
                if (getConf_municipio() != null) {
                    // The municipality check compares only the first 4 characters of the returned
                    // code with the configured municipio. A code whose first 4 characters match is
                    // kept as municipio_inOut; any other code, or none, becomes "FORA DO MUNICIPIO",
                    // which blocks the second tap of novo_ocorrencia.
                    boolean inside = strings != null && strings.length() >= 4 && strings.substring(0, 4).equals(getConf_municipio());
                    if (inside) {
                        municipio_inOut = strings;
                        Toast.makeText(MapActivity.this, municipio_inOut, Toast.LENGTH_SHORT).show();
                    } else if (!inside) {
                        municipio_inOut = "FORA DO MUNICIPIO";
                        Toast.makeText(MapActivity.this, municipio_inOut, Toast.LENGTH_SHORT).show();
                    } else if (strings.substring(0, 6).equals(getConf_municipio())) {
                        municipio_inOut = strings;
                        Toast.makeText(MapActivity.this, municipio_inOut, Toast.LENGTH_SHORT).show();
                    } else if (!strings.substring(0, 6).equals(getConf_municipio())) {
                        municipio_inOut = "FORA DA FREGUESIA";
                        Toast.makeText(MapActivity.this, municipio_inOut, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();
    }

    //---------------BOTTOM NAVIGATION-----------------
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Snackbar snackbar;
            switch (item.getItemId()) {
                // The location item centres the camera on the user through enableLocation. It does
                // nothing before the map is ready or without permission.
                case R.id.navigation_location:
                    enableLocation(true);
                    break;
                case R.id.statusOnline:
                    if (ConnectivityReceiver.isConnected()) {
                        item.setIcon(R.drawable.network);
                        snackbar = Snackbar.make(findViewById(R.id.container), "Com conexão à internet", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    } else {
                        item.setIcon(R.drawable.network_fail);
                        snackbar = Snackbar.make(findViewById(R.id.container), "Sem conexão à internet", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                    break;
                case R.id.navigation_about:
                    Intent nextAct = new Intent(getApplicationContext(), AboutActivity.class);
                    startActivity(nextAct);
                    if (readFile != 0) {
                        map.removePolygon(polygonMap);
                    }
                    break;
            }
            // Returning false keeps the tapped item from being shown as the selected item.
            return false;
        }
    };

    //Check if I sharing the location
    private void toggleGps(boolean enableGps) {
        if (enableGps) {
            // Updates
            permissionsManager = new PermissionsManager(this);
            if (!PermissionsManager.areLocationPermissionsGranted(this)) {
                permissionsManager.requestLocationPermissions(this);
            } else {
                enableLocation(true);
            }
        } else {
            enableLocation(false);
        }
    }

    //-------------------ENABLE LOCATION
    @SuppressWarnings("MissingPermission")
    private void enableLocation(boolean enabled) {
        // Before the map is ready there is neither a map nor a location engine.
        if (map == null) {
            return;
        }
        if (enabled) {
            // If we have the last location to center the map to that location
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                // The last known fix, when there is one, moves the camera right away at zoom 16,
                // without waiting for a new fix.
                Location lastLocation = locationEngine.getLastLocation();
                if (lastLocation != null) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation), 16));
                }
                locationEngineListener = new LocationEngineListener() {
                    @Override
                    public void onConnected() {
                        // No action needed.
                    }

                    @Override
                    public void onLocationChanged(Location location) {
                        // The listener removes itself after the first non-null fix, so it centres
                        // the camera once and does not follow the user.
                        if (location != null) {
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location), 16));
                            locationEngine.removeLocationEngineListener(this);
                        }
                    }
                };
                locationEngine.addLocationEngineListener(locationEngineListener);
            }
        }
        // Runs both when enabling with permission and when disabling, turning the my-location
        // layer on or off.
        map.setMyLocationEnabled(enabled);
    }

    //----------------------SNACKBAR
    private void showSnack(boolean isConnected) {
        String message;
        int color;
        // Connected shows white text and the network icon. Disconnected shows red text and the
        // network_fail icon.
        if (isConnected) {
            message = "Com conexão à internet";
            color = Color.WHITE;
            iconNetwork.setIcon(R.drawable.network);

        } else {
            message = "Sem conexão à internet";
            color = Color.RED;
            iconNetwork.setIcon(R.drawable.network_fail);
        }

        Snackbar snackbar = Snackbar.make(findViewById(R.id.container), message, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        // snackbar_text is the message view inside the design library Snackbar. It is recoloured
        // before show().
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }

    public int getConf_pubmap() {
        // Stays 0 until GetConfs stores public_map from a successful response, so markers stay off
        // by default.
        return conf_pubmap;
    }

    public void setConf_pubmap(int conf_pubmap) {
        this.conf_pubmap = conf_pubmap;
    }

    public String getConf_municipio() {
        return conf_municipio;
    }

    public void setConf_municipio(String conf_municipio) {
        this.conf_municipio = conf_municipio;
    }

    public String getConf_kml() {
        return conf_kml;
    }

    public void setConf_kml(String conf_kml) {
        this.conf_kml = conf_kml;
    }

    @Override
    protected void onDestroy() {
        finish();
        // The location engine is created only in the map-ready callback, so it may still be null
        // here.
        if (locationEngine != null) {
            locationEngine.deactivate();
        }
        super.onDestroy();
    }

    //-------------------SAIR DA APLICAÇÂO---------
    @Override
    public void onBackPressed() {
        if (backPressedToExitOnce) {
            // A second back press inside the window ends the whole process, not only this
            // activity.
            android.os.Process.killProcess(android.os.Process.myPid());
            super.onBackPressed();
        } else {
            this.backPressedToExitOnce = true;
            Toast.makeText(this, "Clique novamente para sair!", Toast.LENGTH_SHORT).show();
            // The flag is cleared after 2000 ms, so a press after that delay starts the sequence
            // again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedToExitOnce = false;
                }
            }, 2000);
        }
    }
}
