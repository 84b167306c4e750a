/*
 * Reply of upload.php; read-only getters expose the success flag and the server's errorMsg text.
 */
package com.nortenor.citybox.response;

import com.google.gson.annotations.SerializedName;

public class ImageResponse {
    @SerializedName("success")
    private boolean success;

    @SerializedName("errorMsg")
    private String errorMsg;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
