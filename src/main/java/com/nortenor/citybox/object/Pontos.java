/*
 * Gson model of a map point. Every field is a String, including lat and lng, so callers must parse
 * the coordinates themselves. A key absent from the JSON leaves its field null.
 */
package com.nortenor.citybox.object;

import com.google.gson.annotations.SerializedName;

public class Pontos {

    @SerializedName("titulo")
    String titulo;

    @SerializedName("categoria")
    String categoria;

    @SerializedName("subcategoria")
    String subcategoria;

    @SerializedName("estado")
    String estado;

    /**
     * The coordinates come as text and are not checked here; an empty or absent value reaches the
     * getter as is.
     */
    @SerializedName("lat")
    String lat;

    @SerializedName("lng")
    String lng;

    @SerializedName("imagem")
    String imagem;

    @SerializedName("descricao")
    String descricao;

    @SerializedName("icon_cat")
    String icon_cat;

    @SerializedName("icon_subcat")
    String icon_subcat;

    public String getTitulo() {
        return titulo;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getSubcategoria() {
        return subcategoria;
    }

    public String getEstado() {
        return estado;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getImagem() {
        return imagem;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getIcon_cat() {
        return icon_cat;
    }

    public String getIcon_subcat() {
        return icon_subcat;
    }
}
