/*
 * Groups a municipality, a file name and a Base64 image string under the JSON keys municipio,
 * filename and image. No getters exist.
 */
package com.nortenor.citybox.object;

import com.google.gson.annotations.SerializedName;

public class UploadRequest {

    @SerializedName("municipio")
    private String municipio;

    @SerializedName("filename")
    private String filename;

    @SerializedName("image")
    private String imageBase64;

    public UploadRequest(String municipio, String filename, String imageBase64) {
        this.municipio = municipio;
        this.filename = filename;
        this.imageBase64 = imageBase64;
    }
}
