/*
 * Reply of ocorrencia.php: a success flag and the server's msg text.
 */
package com.nortenor.citybox.response;

import com.google.gson.annotations.SerializedName;

public class OcorrenciaResponse {
    @SerializedName("success")
    public boolean success;

    @SerializedName("msg")
    public String msg;
}
