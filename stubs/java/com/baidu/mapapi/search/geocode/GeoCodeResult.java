/* Stand-in for the Baidu geocoder's forward result. */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
