/*
 * Stand-in for the Mapbox map SDK: the map. It keeps the camera, markers, polygons and
 * listeners it is given; performMapClick and performMarkerClick let a run tap it as a user would.
 */
package com.mapbox.mapboxsdk.maps;

import android.location.Location;
import android.text.TextUtils;
import android.view.View;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class MapboxMap {

    private final MapView mapView;
    private final TrackingSettings trackingSettings = new TrackingSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private CameraPosition cameraPosition;
    private double minZoom;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    MapboxMap(MapView mapView, MapboxMapOptions options) {
        this.mapView = mapView;
        cameraPosition = options.camera != null ? options.camera
                : new CameraPosition.Builder().target(new LatLng()).build();
    }

    public void setMinZoomPreference(double minZoom) {
        this.minZoom = minZoom;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = new CameraPosition.Builder().target(cameraPosition.target)
                .zoom(Math.max(minZoom, cameraPosition.zoom)).tilt(cameraPosition.tilt)
                .bearing(cameraPosition.bearing).build();
    }

    public void moveCamera(CameraUpdate update) {
        setCameraPosition(update.getCameraPosition(this));
    }

    public Marker addMarker(MarkerOptions markerOptions) {
        Marker marker = markerOptions.getMarker();
        markers.add(marker);
        return marker;
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public Polygon addPolygon(PolygonOptions polygonOptions) {
        Polygon polygon = polygonOptions.getPolygon();
        polygons.add(polygon);
        return polygon;
    }

    public void removePolygon(Polygon polygon) {
        polygons.remove(polygon);
    }

    public List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }

    /** The stand-in draws no own-location view: there is nothing to switch on or off. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /** The stand-in draws no own-location view, so it has no fix of its own. */
    public Location getMyLocation() {
        return null;
    }

    public TrackingSettings getTrackingSettings() {
        return trackingSettings;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter infoWindowAdapter) {
        this.infoWindowAdapter = infoWindowAdapter;
    }

    /** A tap on the map at the point: the open info window closes and the click listener hears it. */
    public void performMapClick(LatLng point) {
        mapView.closeInfoWindow();
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }

    /**
     * A tap on a marker: the click listener may consume it; otherwise a marker with a title or
     * snippet opens its info window.
     */
    public void performMarkerClick(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        if (infoWindowAdapter != null
                && (!TextUtils.isEmpty(marker.getTitle()) || !TextUtils.isEmpty(marker.getSnippet()))) {
            mapView.showInfoWindow(infoWindowAdapter.getInfoWindow(marker));
        }
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
    }
}
