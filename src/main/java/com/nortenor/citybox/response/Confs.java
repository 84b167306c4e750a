/*
 * Map settings for a domain: a success flag, the integer mapa value, the municipality and the kml
 * value.
 */
package com.nortenor.citybox.response;

import com.google.gson.annotations.SerializedName;

public class Confs {
    @SerializedName("success")
    public boolean success;

    @SerializedName("mapa")
    public int public_map;

    @SerializedName("municipio")
    public String municipio;

    @SerializedName("kml")
    public String kml_file;

}
