/*
 * Reply of catsub.php with two arrays, subcategorias and categoria, parsed into Subcategorias and
 * Categorias lists. Either list stays null if its key is missing.
 */
package com.nortenor.citybox.response;

import com.google.gson.annotations.SerializedName;
import com.nortenor.citybox.object.Categorias;
import com.nortenor.citybox.object.Subcategorias;

import java.util.List;

public class SubcategoriaResponse {
    @SerializedName("success")
    public boolean success;

    @SerializedName("subcategorias")
    public List<Subcategorias> subcategorias;

    @SerializedName("categoria")
    public List<Categorias> categorias;
}
