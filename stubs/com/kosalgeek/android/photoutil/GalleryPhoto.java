/* Replacement for PhotoUtil: picking a picture from the gallery and finding its file. */
package com.kosalgeek.android.photoutil;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class GalleryPhoto {

    private final Context context;
    private Uri photoUri;

    public GalleryPhoto(Context context) {
        this.context = context;
    }

    public Intent openGalleryIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }

    /** The file of the picked picture: a file URI's own path, or the media store's DATA column. */
    public String getPath() {
        if ("file".equals(photoUri.getScheme())) {
            return photoUri.getPath();
        }
        String[] column = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(photoUri, column, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(column[0])) : null;
        } finally {
            cursor.close();
        }
    }
}
