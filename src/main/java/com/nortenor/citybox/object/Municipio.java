/*
 * Holds one municipality entry from the list endpoint, mapping the server's keys to a display
 * name, a subdomain, a facebook integer and a folder. toString returns the name, so anything that
 * renders the object as text shows only that.
 */
package com.nortenor.citybox.object;

import com.google.gson.annotations.SerializedName;

public class Municipio {

    @SerializedName("NomeEntidade")
    private String name;

    @SerializedName("Subdomain")
    private String dbname;

    @SerializedName("login_fb_app")
    private int facebook;

    @SerializedName("pasta")
    private String path;

    /**
     * The constructor leaves path null; only Gson deserialization fills it.
     */
    public Municipio(String name, String dbname, int facebook){
        this.name = name;
        this.dbname = dbname;
        this.facebook = facebook;
    }

    public String getName() {
        return name;
    }

    public String getDbname() {
        return dbname;
    }

    public int getFacebook() {
        return facebook;
    }

    public String getPath(){ return path; }

    @Override
    public String toString() {
        return this.name;
    }
}
