/* Stand-in for the Mapbox map SDK: the fragment that holds the map and answers getMapAsync. */
package com.mapbox.mapboxsdk.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private MapboxMapOptions options = new MapboxMapOptions();
    private MapView mapView;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    public static SupportMapFragment newInstance(MapboxMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        // Options stay in a field, not the fragment arguments the SDK uses, so a recreated
        // fragment starts with defaults.
        fragment.options = options;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext(), options);
        return mapView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : waiting) {
            callback.onMapReady(mapView.map);
        }
        waiting.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapView == null) {
            waiting.add(callback);
        } else {
            callback.onMapReady(mapView.map);
        }
    }
}
