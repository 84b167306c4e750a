/*
 * Gson model of a category, filled from the JSON keys idcategorias and categoria by reflection; it
 * has no setters.
 */
package com.nortenor.citybox.object;

import com.google.gson.annotations.SerializedName;

public class Categorias {

    @SerializedName("idcategorias")
    int id_cat;

    @SerializedName("categoria")
    String categoria;

    public int getId_cat() {
        return id_cat;
    }

    public String getCategoria() {
        return categoria;
    }
}
