/*
 * Replacement for PhotoUtil (com.kosalgeek.android.photoutil), which no registry serves:
 * the camera intent that writes its picture to a new file, handed on through the app's
 * FileProvider.
 */
package com.kosalgeek.android.photoutil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class CameraPhoto {

    private final Context context;
    private String photoPath;

    public CameraPhoto(Context context) {
        this.context = context;
    }

    public Intent takePhotoIntent() throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            throw new IOException("No folder for pictures");
        }
        File photo = File.createTempFile("IMG_" + System.currentTimeMillis() + "_", ".jpg", dir);
        photoPath = photo.getAbsolutePath();
        Uri output = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photo);
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    public String getPhotoPath() {
        return photoPath;
    }

    /** Asks the media scanner to add the picture to the gallery. */
    public void addToGallery() {
        if (photoPath != null) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(photoPath))));
        }
    }
}
