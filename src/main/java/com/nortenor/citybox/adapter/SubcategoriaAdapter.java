/*
 * Supplies a spinner with a category's subcategories in the same way CategoriaAdapter does,
 * reusing its text helper for both kinds of row. Unlike that adapter, setData does not accept a
 * null list.
 */
package com.nortenor.citybox.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nortenor.citybox.object.Subcategorias;

import java.util.ArrayList;
import java.util.List;

public class SubcategoriaAdapter extends BaseAdapter {

    /**
     * Empty until setData succeeds, so a failed setData leaves the previous rows on screen.
     */
    private List<Subcategorias> data = new ArrayList<>();

    /**
     * A null list throws a NullPointerException before anything changes; the report form
     * catches it to say that the category has no subcategories.
     */
    public void setData(List<Subcategorias> subcategorias) {
        data = new ArrayList<>(subcategorias);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Subcategorias getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The subcategory's own id, so the spinner's selected item id is the subcategory id.
        return getItem(position).getSub_id_subcategorias();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return CategoriaAdapter.text(convertView, parent, android.R.layout.simple_spinner_item, getItem(position).getSub_subcategoria());
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return CategoriaAdapter.text(convertView, parent, android.R.layout.simple_spinner_dropdown_item, getItem(position).getSub_subcategoria());
    }
}
