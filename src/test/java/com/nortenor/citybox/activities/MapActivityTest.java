/*
 * Drives MapActivity under Robolectric against the server and Porto sign-in that AppRun prepares
 * before each test, after the activity's static fields are cleared. open builds the activity,
 * takes the MapboxMap from the fragment tagged com.mapbox.map, and waits through AppRun.until for
 * the map to hold a given number of markers and an outline polygon. marker finds a marker by its
 * title, and tapMenu clicks a view once it exists. Each test then acts through the map or the
 * bottom navigation and checks the camera, markers, toasts, snackbars, info window text and the
 * intents of the activities started.
 */
package com.nortenor.citybox.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Process;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.SupportMapFragment;
import com.nortenor.citybox.AppRun;
import com.nortenor.citybox.R;
import com.squareup.picasso.Picasso;

import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    private MapActivity activity;
    /**
     * Filled by the getMapAsync callback in open. JUnit makes a new test object for each test, so
     * it starts null in every test, but a second open in the same test keeps the earlier map until
     * the callback replaces it.
     */
    private MapboxMap map;

    @Before
    public void setUp() throws Exception {
        // The server and the signed-in account come first, and the static fields are cleared after
        // them, so every test opens MapActivity on the same footing.
        AppRun.server();
        AppRun.signedInToPorto();
        // Static fields keep their values within a process; each test is a new start of the app.
        MapActivity.statusAdd = false;
        MapActivity.polygonMap = null;
    }

    /**
     * Runs the activity through setup (create, start, resume) before taking the map. The count
     * includes the marker at 41.15, -8.61 as well as the reports: in Porto that makes 3, one plus
     * the two that the "Total: 2" toast counts, and in Braga or Maia it makes 1. The non-empty
     * polygon list shows that the municipality outline has been drawn.
     */
    private void open(int markers) throws Exception {
        activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentByTag("com.mapbox.map"))
                .getMapAsync(mapboxMap -> map = mapboxMap);
        AppRun.until(() -> map != null && map.getMarkers().size() == markers && !map.getPolygons().isEmpty());
    }

    /**
     * Returns the first marker whose title matches, or null when none does. Calling equals on the
     * title argument means markers with a null title are simply passed over, and the null result
     * lets tests assert that the new-report marker was removed.
     */
    private Marker marker(String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Menu views can appear later than the activity, so the click waits for the view. The same id
     * is tapped twice in a flow: the first tap drops the new-report marker, and the second opens
     * the form.
     */
    private void tapMenu(int id) throws Exception {
        AppRun.until(() -> activity.findViewById(id) != null);
        activity.findViewById(id).performClick();
    }

    @Test
    public void mapShowsOutlineOwnLocationAndReportsWithServerIcons() throws Exception {
        // With Picasso logging on, every URL it loads is written under the "Picasso" log tag,
        // which is where the icon checks below read them.
        Picasso.with(RuntimeEnvironment.getApplication()).setLoggingEnabled(true);
        open(3);
        assertEquals(41.15, map.getCameraPosition().target.getLatitude(), 1e-4);
        assertEquals(-8.61, map.getCameraPosition().target.getLongitude(), 1e-4);
        assertEquals(41.15, map.getMarkers().get(0).getPosition().getLatitude(), 1e-4);
        // The Porto outline comes back with 5 points, and its first longitude has to match the
        // server's value exactly, so the tolerance is 1e-9 rather than 1e-4.
        assertEquals(5, map.getPolygons().get(0).getPoints().size());
        assertEquals(-8.69, map.getPolygons().get(0).getPoints().get(0).getLongitude(), 1e-9);
        AppRun.until(() -> "Total: 2".equals(ShadowToast.getTextOfLatestToast()));
        // The subcategory's icon when there is one (buraco.png), else the category's (luz.png).
        String loaded = ShadowLog.getLogsForTag("Picasso").stream().map(log -> log.msg).collect(Collectors.joining("\n"));
        assertTrue(loaded.contains("/app_v2/porto/adm/0_upload/markers/buraco.png"));
        assertTrue(loaded.contains("/app_v2/porto/adm/0_upload/markers/luz.png"));
        // The Buraco report belongs to Via pública, so the subcategory icon buraco.png takes the
        // place of that category's via.png, and via.png is never fetched.
        assertFalse(loaded.contains("/markers/via.png"));
    }

    @Test
    public void configurationDecidesWhetherReportsAreShown() throws Exception {
        // Braga's configuration shows no reports, so there is no toast at all, whereas Maia
        // fetches its reports, finds none and says so.
        AppRun.prefs().edit().putString("domain", "braga").putString("municipio", "Braga").putString("pasta", "braga").commit();
        open(1);
        assertNull(ShadowToast.getTextOfLatestToast());

        AppRun.prefs().edit().putString("domain", "maia").putString("municipio", "Maia").putString("pasta", "maia").commit();
        open(1);
        AppRun.until(() -> "Não existe ocorrências".equals(ShadowToast.getTextOfLatestToast()));

        // With the server failing, the only check is that the activity still builds and
        // AppRun.settled returns without an exception.
        AppRun.serverFails();
        activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        AppRun.settled();
    }

    @Test
    public void reportInfoWindowOpensDetailsWithPhoto() throws Exception {
        open(3);
        map.performMarkerClick(marker("Buraco na rua"));
        assertEquals("Buraco na rua", ((TextView) activity.findViewById(R.id.titulo_infowindow)).getText().toString());
        assertEquals("Estado: Em análise", ((TextView) activity.findViewById(R.id.estado_infowindow)).getText().toString());
        // The details button of the info window starts DetailsActivity. Its extras carry the
        // leading space that the subcategory text has, and only the photo's file name, not a URL.
        activity.findViewById(R.id.vermais_infowindow).performClick();

        Intent details = AppRun.started(DetailsActivity.class);
        assertEquals(" Buraco", details.getStringExtra("subcategoria"));
        assertEquals("buraco1.png", details.getStringExtra("imagem"));
        DetailsActivity screen = Robolectric.buildActivity(DetailsActivity.class, details).setup().get();
        assertEquals(" Buraco na rua", screen.getTitle().toString());
        assertEquals(" Via pública", ((TextView) screen.findViewById(R.id.tv_categoria)).getText().toString());
        assertEquals(" Em análise", ((TextView) screen.findViewById(R.id.tv_estado)).getText().toString());
        assertEquals("Buraco junto à passadeira: perigo", ((TextView) screen.findViewById(R.id.tv_descricao)).getText().toString());
        ImageView photo = screen.findViewById(R.id.image_ocorrency);
        // The carregar placeholder is shown first, and Picasso later replaces it with the
        // downloaded photo, whose bitmap is 120 pixels wide.
        assertEquals(R.drawable.carregar, shadowOf(photo.getDrawable()).getCreatedFromResId());
        AppRun.until(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 120);
    }

    @Test
    public void newReportMarkerMovesAndOpensFormInsideMunicipality() throws Exception {
        open(3);
        tapMenu(R.id.novo_ocorrencia);
        Marker added = marker("Nova Ocorrência");
        // The first tap drops the marker at the camera centre (-8.61), and its snippet later fills
        // in with the street found for that point.
        assertEquals(-8.61, added.getPosition().getLongitude(), 1e-4);
        AppRun.until(() -> "Avenida dos Aliados".equals(added.getSnippet()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cancel_ocorrencia).getVisibility());

        // A map click moves the marker while a report is being added. The toast then shows the
        // code of the area under the new point, and the form receives that code again, with confs
        // being its first four digits (1312 of 131201).
        map.performMapClick(new LatLng(41.17, -8.64));
        AppRun.until(() -> "Rua de Ramalde".equals(added.getSnippet())
                && Math.abs(added.getPosition().getLatitude() - 41.17) < 1e-6);
        AppRun.until(() -> "131201".equals(ShadowToast.getTextOfLatestToast()));
        tapMenu(R.id.novo_ocorrencia);
        Intent form = AppRun.started(OcorrencyActivity.class);
        assertEquals(41.17, form.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(-8.64, form.getDoubleExtra("longitude", 0), 1e-9);
        assertEquals("131201", form.getStringExtra("code"));
        assertEquals("131201", form.getStringExtra("municipio"));
        assertEquals("Rua de Ramalde", form.getStringExtra("morada_geral"));
        assertEquals("1312", form.getStringExtra("confs"));
        // Opening the form removes the new-report marker, after which a click on a report marker
        // shows its info window again.
        assertNull(marker("Nova Ocorrência"));
        map.performMarkerClick(marker("Buraco na rua"));
        assertEquals("Buraco na rua", ((TextView) activity.findViewById(R.id.titulo_infowindow)).getText().toString());
    }

    @Test
    public void newReportRulesOnPlaceAddressCancelAndConnection() throws Exception {
        open(3);
        tapMenu(R.id.novo_ocorrencia);
        tapMenu(R.id.cancel_ocorrencia);
        assertNull(marker("Nova Ocorrência"));
        // Cancelling removes the marker and clears the static adding flag.
        assertFalse(MapActivity.statusAdd);

        // The camera centre itself, with the marker left where it was dropped.
        tapMenu(R.id.novo_ocorrencia);
        // This code, 131202, differs from the one at Ramalde because the point is now the camera
        // centre at 41.15, -8.61.
        AppRun.until(() -> "131202".equals(ShadowToast.getTextOfLatestToast()));
        tapMenu(R.id.novo_ocorrencia);
        assertEquals(41.15, AppRun.started(OcorrencyActivity.class).getDoubleExtra("latitude", 0), 1e-4);

        // Far from every known street the address stays empty, and the form still opens.
        tapMenu(R.id.novo_ocorrencia);
        AppRun.until(() -> "Avenida dos Aliados".equals(marker("Nova Ocorrência").getSnippet()));
        map.performMapClick(new LatLng(41.185, -8.56));
        AppRun.until(() -> marker("Nova Ocorrência").getSnippet() == null);
        tapMenu(R.id.novo_ocorrencia);
        assertNull(AppRun.started(OcorrencyActivity.class).getStringExtra("morada_geral"));

        // In another municipality.
        tapMenu(R.id.novo_ocorrencia);
        map.performMapClick(new LatLng(41.23, -8.62));
        AppRun.until(() -> "FORA DO MUNICIPIO".equals(ShadowToast.getTextOfLatestToast()));
        tapMenu(R.id.novo_ocorrencia);
        // A point in another municipality is refused on the second tap with this toast, and no
        // activity is started.
        assertEquals("Ocorrência tem que ser dentro do seu municipio", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.nextStarted());
        // Outside every municipality.
        map.performMapClick(new LatLng(41.15, -8.75));
        AppRun.until(() -> "FORA DO MUNICIPIO".equals(ShadowToast.getTextOfLatestToast()));

        tapMenu(R.id.cancel_ocorrencia);
        // With no active network, the tap shows a snackbar and places no marker.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapMenu(R.id.novo_ocorrencia);
        AppRun.until(() -> AppRun.snackbars(activity).contains("Para adicionar precisa de internet"));
        assertNull(marker("Nova Ocorrência"));
    }

    @Test
    public void bottomNavigationLocationNetworkAndAbout() throws Exception {
        // The location permission is granted before any activity is built, so both the early
        // activity and the opened one can use the location item.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Before the map is ready.
        MapActivity early = Robolectric.buildActivity(MapActivity.class).create().get();
        ((BottomNavigationView) early.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_location);
        open(3);
        // The location item centres the camera on the passive provider's last known fix, here
        // 41.16, -8.62, at zoom 16.
        Location here = new Location(LocationManager.PASSIVE_PROVIDER);
        here.setLatitude(41.16);
        here.setLongitude(-8.62);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, here);
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_location);
        assertEquals(41.16, map.getCameraPosition().target.getLatitude(), 1e-9);
        assertEquals(16, map.getCameraPosition().zoom, 1e-9);

        // The statusOnline item reports the current connection in a snackbar, and when offline it
        // also sets the network_fail icon on the second menu item (index 1).
        navigation.setSelectedItemId(R.id.statusOnline);
        AppRun.until(() -> AppRun.snackbars(activity).contains("Com conexão à internet"));
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        navigation.setSelectedItemId(R.id.statusOnline);
        AppRun.until(() -> AppRun.snackbars(activity).contains("Sem conexão à internet"));
        assertEquals(R.drawable.network_fail, shadowOf(navigation.getMenu().getItem(1).getIcon()).getCreatedFromResId());

        navigation.setSelectedItemId(R.id.navigation_about);
        AppRun.started(AboutActivity.class);
    }

    @Test
    public void connectivityChangeIsToldAndBackTwiceLeaves() throws Exception {
        open(3);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A CONNECTIVITY_ACTION broadcast alone is enough to make the activity report the lost
        // connection, so it has a receiver registered while open.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.until(() -> AppRun.snackbars(activity).contains("Sem conexão à internet"));

        // The first back press only warns with a toast and leaves the activity running, while the
        // second kills the app's own process instead of finishing the activity.
        activity.onBackPressed();
        assertEquals("Clique novamente para sair!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
