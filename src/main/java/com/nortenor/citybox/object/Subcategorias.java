/*
 * Carries one subcategory record as parsed from the catsub.php reply. It pairs the parent category
 * id with the subcategory's own id, its label, its icon and two email values. The fields are
 * package-private, so code in the same package can read and write them without the getters and
 * setters.
 */
package com.nortenor.citybox.object;

import com.google.gson.annotations.SerializedName;

public class Subcategorias{

    /**
     * Id of the parent category, keyed sub_idcategorias in the JSON.
     */
    @SerializedName("sub_idcategorias")
    int sub_id_categorias;

    /**
     * Email attached to the category, kept apart from the subcategory email below.
     */
    @SerializedName("email_cat")
    String sub_email_cat;

    @SerializedName("icon")
    String sub_icon;

    @SerializedName("email_sub")
    String sub_email_sub;

    /**
     * The subcategory's own id, a separate field from the parent id above.
     */
    @SerializedName("id_subcategorias")
    int sub_id_subcategorias;

    @SerializedName("subcategoria")
    String sub_subcategoria;

    /**
     * Arguments follow the field order. The two int ids come first and fifth, so swapping them
     * still compiles.
     */
    public Subcategorias(int sub_id_categorias, String sub_email_cat, String sub_icon, String sub_email_sub, int sub_id_subcategorias, String sub_subcategoria) {
        this.sub_id_categorias = sub_id_categorias;
        this.sub_email_cat = sub_email_cat;
        this.sub_icon = sub_icon;
        this.sub_email_sub = sub_email_sub;
        this.sub_id_subcategorias = sub_id_subcategorias;
        this.sub_subcategoria = sub_subcategoria;
    }

    public int getSub_id_categorias() {
        return sub_id_categorias;
    }

    public void setSub_id_categorias(int sub_id_categorias) {
        this.sub_id_categorias = sub_id_categorias;
    }

    public String getSub_email_cat() {
        return sub_email_cat;
    }

    public void setSub_email_cat(String sub_email_cat) {
        this.sub_email_cat = sub_email_cat;
    }

    public String getSub_icon() {
        return sub_icon;
    }

    public void setSub_icon(String sub_icon) {
        this.sub_icon = sub_icon;
    }

    public String getSub_email_sub() {
        return sub_email_sub;
    }

    public void setSub_email_sub(String sub_email_sub) {
        this.sub_email_sub = sub_email_sub;
    }

    public int getSub_id_subcategorias() {
        return sub_id_subcategorias;
    }

    public void setSub_id_subcategorias(int sub_id_subcategorias) {
        this.sub_id_subcategorias = sub_id_subcategorias;
    }

    public String getSub_subcategoria() {
        return sub_subcategoria;
    }

    public void setSub_subcategoria(String sub_subcategoria) {
        this.sub_subcategoria = sub_subcategoria;
    }
}
