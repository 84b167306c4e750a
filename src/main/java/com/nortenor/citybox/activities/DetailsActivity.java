/*
 * Shows one occurrence passed in the launching Intent's extras, namely title, category,
 * subcategory, state, description and image file name, and loads its photo. The municipality name
 * saved in MY_PREFS_NAME is lower-cased and used as a path segment of the image URL. That URL goes
 * through ApiClient.url before Picasso fetches it into the ImageView.
 */
package com.nortenor.citybox.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortenor.citybox.ApiClient;
import com.nortenor.citybox.R;
import com.squareup.picasso.Picasso;

public class DetailsActivity extends AppCompatActivity {

    String pre_municipio;

    String titulo;

    String descricao;

    String categoria;

    String subcategoria;

    String estado;

    String imagem;

    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        String nomeMunicipio;

        SharedPreferences prefs = getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);

        nomeMunicipio = prefs.getString("municipio", null);


        // The "municipio" preference must already be saved, since it is lower-cased without a null
        // check, e.g. "Porto" becomes "porto".
        pre_municipio = nomeMunicipio.toLowerCase();

        ImageView image = findViewById(R.id.image_ocorrency);

        TextView estadotv = findViewById(R.id.tv_estado);

        TextView categoriatv = findViewById(R.id.tv_categoria);

        TextView subcategoriatv = findViewById(R.id.tv_subcategoria);

        TextView descricaotv = findViewById(R.id.tv_descricao);

        Intent i = getIntent();
        Bundle extras = i.getExtras();

        // Without extras every field stays null, the TextViews then show empty text, and the image
        // URL ends in "null" by string concatenation.
        if(extras!=null)


        {
            // Each of these six keys must be present; get plus toString accepts a value of any
            // type and shows its string form.
            titulo =(extras.get("titulo")).toString();
            categoria  =(extras.get("categoria")).toString();
            subcategoria =(extras.get("subcategoria")) .toString();
            estado =(extras.get("estado")) .toString();
            descricao =(extras.get("descricao")).toString();
            imagem =(extras.get("imagem")).toString();

        }

        estadotv .setText(estado);

        categoriatv.setText(categoria);

        subcategoriatv .setText(subcategoria);

        descricaotv .setText(descricao);

        setTitle(titulo);


        // Example: municipality "Porto" and image "a.jpg" give
        // ".../citybox_v2/porto/adm/0_upload/ocorrencias/a.jpg", which is then passed through
        // ApiClient.url.
        url = ApiClient.url("http://appserver.example/citybox_v2/"+pre_municipio.toLowerCase() +"/adm/0_upload/ocorrencias/"+imagem);

        // Picasso loads asynchronously and shows the carregar drawable in the ImageView until the
        // image arrives.
        Picasso.with(getApplicationContext())
                .load(url)
                .placeholder(R.drawable.carregar)
                .into(image);

    }

}
