/*
 * Reply of municipio.php: a success flag plus the municipio and codigo values, exposed as result
 * and code.
 */
package com.nortenor.citybox.response;

import com.google.gson.annotations.SerializedName;

public class LatLngResponse {
    @SerializedName("success")
    public boolean success;

    @SerializedName("municipio")
    public String result;

    @SerializedName("codigo")
    public String code;
}
