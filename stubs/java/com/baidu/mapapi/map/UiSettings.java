/* Stand-in for the Baidu map SDK's UiSettings: which gestures the map takes. */
package com.baidu.mapapi.map;

public class UiSettings {
    private boolean zoomGestures = true;
    private boolean otherGestures = true;

    public void setAllGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
        otherGestures = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }
}
