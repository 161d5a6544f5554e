/* Stand-in for the Baidu geocoder's reverse result: no address is known. */
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
    public static class AddressComponent {
        public String city;
    }

    public String getAddress() {
        return null;
    }

    public AddressComponent getAddressDetail() {
        return new AddressComponent();
    }
}
