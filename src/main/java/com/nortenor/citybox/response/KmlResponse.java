/*
 * Reply of coords.php: a success flag and the kml value as a string.
 */
package com.nortenor.citybox.response;

import com.google.gson.annotations.SerializedName;

public class KmlResponse {
    @SerializedName("success")
    public boolean success;

    @SerializedName("kml")
    public String kml;
}
