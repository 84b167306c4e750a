/*
 * Supplies a spinner with categories. setData copies the given list, turning null into an empty
 * one, and then redraws. getItemId gives each category's own id. The closed view and the drop-down
 * row are both built by the static text helper, which MunicipioAdapter and SubcategoriaAdapter
 * also use.
 */
package com.nortenor.citybox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortenor.citybox.object.Categorias;

import java.util.ArrayList;
import java.util.List;

public class CategoriaAdapter extends BaseAdapter {

    /**
     * Starts out empty, so a spinner bound before setData shows no rows and getCount returns 0.
     */
    private List<Categorias> data = new ArrayList<>();

    public void setData(List<Categorias> categorias) {
        // Copying the list means later changes to the caller's list show only after setData is
        // called again.
        data = categorias == null ? new ArrayList<Categorias>() : new ArrayList<>(categorias);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Categorias getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Because the id is the category's id_cat and not the row position, the spinner's selected
        // item id can be sent as is wherever a category id is needed.
        return getItem(position).getId_cat();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return text(convertView, parent, android.R.layout.simple_spinner_item, getItem(position).getCategoria());
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return text(convertView, parent, android.R.layout.simple_spinner_dropdown_item, getItem(position).getCategoria());
    }

    /**
     * Reuses convertView when one is given, otherwise inflates the layout without attaching it.
     * Either way the layout's root must be a TextView, as it is for the android.R.layout spinner
     * and drop-down rows passed in here.
     */
    static View text(View convertView, ViewGroup parent, int layout, String text) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        view.setText(text);
        return view;
    }
}
