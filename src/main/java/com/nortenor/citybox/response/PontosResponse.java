/*
 * Reply of pontos.php: a success flag and the ocorrencia array parsed into Pontos objects.
 */
package com.nortenor.citybox.response;

import com.google.gson.annotations.SerializedName;
import com.nortenor.citybox.object.Pontos;

import java.util.List;

public class PontosResponse {
    @SerializedName("success")
    public boolean success;

    @SerializedName("ocorrencia")
    public List<Pontos> ocorrencia;
}
