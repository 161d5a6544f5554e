/*
 * Stand-in for the Baidu map SDK's BaiduMap (a renderer, not rebuilt): it keeps the overlays, the
 * info window, the map status and the listeners it is given. getOverlays, getInfoWindow and
 * clickMarker let a test look at the map and tap a marker as a user would.
 */
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatusUpdate mapStatus;
    private InfoWindow infoWindow;
    private MyLocationData myLocationData;
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;
    private OnMapTouchListener mapTouchListener;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public boolean clickMarker(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }
}
