/*
 * Holds the municipalities of an autocomplete field and narrows them as the user types. setData
 * replaces the full list and shows all of it. The Filter from getFilter keeps the names that
 * contain the typed text in any case, and publishResults swaps in that narrowed list. getCount,
 * getItem and getView all read the narrowed list, so positions refer to what is shown and not to
 * the full list.
 */
package com.nortenor.citybox.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.nortenor.citybox.object.Municipio;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The municipalities of the autocomplete field; typing filters them by name.
 */
public class MunicipioAdapter extends BaseAdapter implements Filterable {

    /**
     * The full list, read only by the filter.
     */
    private List<Municipio> data = new ArrayList<>();
    /**
     * The list on screen; right after setData it is the same list object as data.
     */
    private List<Municipio> filtered = new ArrayList<>();

    public void setData(List<Municipio> municipios) {
        data = municipios == null ? new ArrayList<Municipio>() : new ArrayList<>(municipios);
        filtered = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filtered.size();
    }

    @Override
    public Municipio getItem(int position) {
        return filtered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so a row's id changes whenever the filter narrows the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return CategoriaAdapter.text(convertView, parent, android.R.layout.simple_dropdown_item_1line, getItem(position).getName());
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Filter runs performFiltering on a worker thread, so it only reads data and
                // builds a new list; the shown list changes later, in publishResults.
                List<Municipio> found = new ArrayList<>();
                // A null or empty constraint becomes "", which every name contains, so clearing
                // the field brings back all municipalities. For example "RAG" becomes "rag" and
                // keeps "Braga".
                String typed = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                for (Municipio municipio : data) {
                    if (municipio.getName().toLowerCase(Locale.ROOT).contains(typed)) {
                        found.add(municipio);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread, where swapping the shown list and then notifying keeps
                // getCount and getItem in step.
                filtered = (List<Municipio>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // On completion the field receives the municipality's name, not whatever the
                // object's toString would give.
                return ((Municipio) resultValue).getName();
            }
        };
    }
}
