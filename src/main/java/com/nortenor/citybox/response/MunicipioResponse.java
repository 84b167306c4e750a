/*
 * Reply of entidades.php: a success flag and the municipio array parsed into Municipio objects. An
 * absent key leaves the list null.
 */
package com.nortenor.citybox.response;

import com.google.gson.annotations.SerializedName;
import com.nortenor.citybox.object.Municipio;

import java.util.List;

public class MunicipioResponse {
    @SerializedName("success")
    public boolean success;

    @SerializedName("municipio")
    public List<Municipio> municipios;
}
