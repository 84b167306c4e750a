/*
 * Exercises OcorrencyActivity, the new-report form, under Robolectric with the extras MapActivity
 * sends for a point in Ramalde, against the server that AppRun prepares. setUp clears
 * FileProvider's cached folders, opens the form and waits for the first category's two
 * subcategories. photo answers the picture dialog and returns the camera or gallery result with a
 * real PNG file, and get reads the server directly so that a submit can be checked by what the
 * server stored. The tests cover the spinners, the photo, the field rules, a refused or failed
 * submit, leaving the form and connectivity.
 */
package com.nortenor.citybox.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nortenor.citybox.AppRun;
import com.nortenor.citybox.R;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OcorrencyActivityTest {

    private OcorrencyActivity form;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the folders of its first use; each test has folders of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        AppRun.server();
        AppRun.signedInToPorto();
        // As MapActivity opens it for a point in Ramalde, Porto.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("latitude", 41.17).putExtra("longitude", -8.64)
                .putExtra("code", "131201").putExtra("morada_geral", "Rua de Ramalde")
                .putExtra("municipio", "131201").putExtra("confs", "1312");
        form = Robolectric.buildActivity(OcorrencyActivity.class, intent).setup().get();
        Spinner subcategorias = form.findViewById(R.id.spinnersubcategorias);
        // The first category, Via pública, has two subcategories, and index 1 is Passeio
        // danificado, as the stored report at the end of the submit test shows.
        AppRun.until(() -> subcategorias.getAdapter().getCount() == 2);
    }

    /** Taps the picture, answers the dialog, and lets the camera or gallery answer with a picture file. */
    private Intent photo(int which, int resultCode) throws Exception {
        form.findViewById(R.id.mImageView).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idling the main looper lets the click's work run, so that the request for a result
        // exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        File picture = File.createTempFile("galeria", ".png");
        // A copy of carregar.png gives the result a real image to decode, unlike an empty temp
        // file.
        Files.copy(Paths.get("src/main/res/drawable/carregar.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The camera writes into the file behind the content URI that it was handed.
            Files.copy(picture.toPath(), Paths.get(form.cameraPhoto.getPhotoPath()), StandardCopyOption.REPLACE_EXISTING);
        }
        // The data URI points at the temp file, which the gallery path takes as the photo. The
        // returned intent lets callers check its action.
        shadowOf(form).receiveResult(asked.intent, resultCode, new Intent().setData(Uri.fromFile(picture)));
        return asked.intent;
    }

    private static String get(String path) throws Exception {
        // The server's base URL comes from the citybox.server system property. ISO-8859-1 turns
        // each byte into one char, so the length of an image body equals its byte count.
        try (InputStream in = new URL(System.getProperty("citybox.server") + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    @Test
    public void categoriesFillTheSpinnerAndPickingOneLoadsItsSubcategories() throws Exception {
        Spinner categorias = form.findViewById(R.id.spinnercategorias);
        Spinner subcategorias = form.findViewById(R.id.spinnersubcategorias);
        assertEquals(2, categorias.getAdapter().getCount());
        assertEquals("Via pública", ((TextView) categorias.getSelectedView()).getText().toString());
        assertEquals("Buraco", ((TextView) subcategorias.getSelectedView()).getText().toString());

        // The second category has no subcategories, which is told with a toast.
        categorias.setSelection(1);
        AppRun.until(() -> "Não existe subcategoria associada".equals(ShadowToast.getTextOfLatestToast()));

        AppRun.serverFails();
        // Resetting the toasts keeps the identical toast from the previous selection from
        // satisfying the next wait.
        ShadowToast.reset();
        categorias.setSelection(0);
        AppRun.until(() -> "Não existe subcategoria associada".equals(ShadowToast.getTextOfLatestToast()));
        // A form opened while the server fails still closes its progress dialog and ends with an
        // empty category spinner.
        OcorrencyActivity empty = Robolectric.buildActivity(OcorrencyActivity.class, form.getIntent()).setup().get();
        AppRun.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((Spinner) empty.findViewById(R.id.spinnercategorias)).getAdapter().getCount());
    }

    @Test
    public void photoFromCameraOrGalleryShowsAndOffersSubmit() throws Exception {
        ImageView picture = form.findViewById(R.id.mImageView);
        // A cancelled camera keeps the carregar placeholder and leaves photoPath null.
        photo(DialogInterface.BUTTON_POSITIVE, Activity.RESULT_CANCELED);
        assertEquals(R.drawable.carregar, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertNull(form.photoPath);

        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo(DialogInterface.BUTTON_POSITIVE, Activity.RESULT_OK).getAction());
        assertNotEquals(R.drawable.carregar, shadowOf(picture.getDrawable()).getCreatedFromResId());
        // Once a photo is set, the submit item appears in the menu.
        AppRun.until(() -> form.findViewById(R.id.add_ocorrency) != null);

        assertEquals(Intent.ACTION_PICK, photo(DialogInterface.BUTTON_NEGATIVE, Activity.RESULT_OK).getAction());
        // From the gallery, photoPath becomes the picked temp file.
        assertTrue(form.photoPath.startsWith(System.getProperty("java.io.tmpdir")));
    }

    @Test
    public void submitNeedsTheFieldsThenStoresReportAndPhotoAndOpensMap() throws Exception {
        ((Spinner) form.findViewById(R.id.spinnersubcategorias)).setSelection(1);
        photo(DialogInterface.BUTTON_POSITIVE, Activity.RESULT_OK);
        AppRun.until(() -> form.findViewById(R.id.add_ocorrency) != null);
        ((EditText) form.findViewById(R.id.tv_address)).setText("");
        form.findViewById(R.id.add_ocorrency).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("são obrigatórios!"));
        assertNull(AppRun.nextStarted());

        // The server refuses a blank title, and the form stays.
        ((EditText) form.findViewById(R.id.et_titulo)).setText(" ");
        ((EditText) form.findViewById(R.id.et_descricao)).setText("Lajes soltas");
        ((EditText) form.findViewById(R.id.tv_address)).setText("Rua de Ramalde");
        form.findViewById(R.id.add_ocorrency).performClick();
        AppRun.until(() -> "Faltam o título, a descrição ou o local".equals(ShadowToast.getTextOfLatestToast()));
        // With the server failing, the dialog closes and the form stays open, with nothing
        // started.
        AppRun.serverFails();
        form.findViewById(R.id.add_ocorrency).performClick();
        AppRun.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(AppRun.nextStarted());
        assertFalse(form.isFinishing());

        AppRun.server();
        ((EditText) form.findViewById(R.id.et_titulo)).setText("Passeio partido");
        // A successful submit opens MapActivity and finishes the form, and the image upload is
        // told afterwards with its own toast.
        form.findViewById(R.id.add_ocorrency).performClick();
        AppRun.started(MapActivity.class);
        assertTrue(form.isFinishing());
        AppRun.until(() -> "Imagem carregada".equals(ShadowToast.getTextOfLatestToast()));
        String filename = new File(form.photoPath).getName();
        // The report and its photo reach the server after the form has gone, so both are read
        // again and again; a failed read, for example while the image is not there yet, counts as
        // not yet.
        AppRun.until(() -> {
            try {
                return get("app_v2/services/soap2/pontos.php?domain=porto").contains("Passeio partido")
                        && get("citybox_v2/porto/adm/0_upload/ocorrencias/" + filename).length() > 0;
            } catch (Exception notYet) {
                return false;
            }
        });
        String pontos = get("app_v2/services/soap2/pontos.php?domain=porto");
        // The stored report keeps the chosen subcategory, the state Pendente, the coordinates from
        // the intent and the photo's file name.
        assertTrue(pontos.contains("\"subcategoria\":\"Passeio danificado\",\"estado\":\"Pendente\",\"lat\":\"41.17\",\"lng\":\"-8.64\",\"imagem\":\"" + filename));
    }

    @Test
    public void backOrUpAsksBeforeLeaving() throws Exception {
        // Before a photo is set, the submit item does not exist.
        assertNull(form.findViewById(R.id.add_ocorrency));
        form.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deseja cancelar a nova ocorrência?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative answer keeps the form, the up button asks the same question, and the
        // positive answer finishes it.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(form.isFinishing());

        shadowOf(form).clickMenuItem(android.R.id.home);
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());
    }

    @Test
    public void connectivityChangeIsTold() throws Exception {
        shadowOf((ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        form.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.until(() -> AppRun.snackbars(form).contains("Sem conexão à internet"));
    }
}
