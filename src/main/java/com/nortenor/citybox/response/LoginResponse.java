/*
 * Reply of login.php: a success flag, an err message, and the user's id, name, public_map value,
 * email, coordinate and descricao. Absent int keys leave iduser and public_map at 0.
 */
package com.nortenor.citybox.response;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    @SerializedName("success")
    public boolean success;

    @SerializedName("err")
    public String error;

    @SerializedName("user")
    public int iduser;

    @SerializedName("name")
    public String username;

    @SerializedName("public_map")
    public int public_map;

    @SerializedName("email")
    public String email;

    @SerializedName("coordinate")
    public String coordinate;

    @SerializedName("descricao")
    public String descricao;
}
