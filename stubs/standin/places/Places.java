// Stands in for AMap's place service (its reverse geocoding, POI search and input tips servers), which the host's AMap shadows ask.
package standin.places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** A few places of its own, in memory: the nearest to a point, those within a bound nearest first, those whose name has a text. */
public final class Places {
    public static final class Place {
        public final String name;
        public final String address;
        public final String district;
        public final String city;
        public final String province;
        public final double latitude;
        public final double longitude;

        Place(String name, String address, String district, String city, String province, double latitude, double longitude) {
            this.name = name;
            this.address = address;
            this.district = district;
            this.city = city;
            this.province = province;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /** The metres from a point to this place. */
        public int distance(double lat, double lng) {
            return (int) Math.round(metres(lat, lng, latitude, longitude));
        }
    }

    private static final List<Place> PLACES = new ArrayList<>();

    static {
        PLACES.add(new Place("海月公园", "海月路8号", "南山区", "深圳市", "广东省", 22.5160, 113.9360));
        PLACES.add(new Place("白石书店", "白石路21号", "南山区", "深圳市", "广东省", 22.5190, 113.9400));
        PLACES.add(new Place("红树林步道", "滨海大道东段", "南山区", "深圳市", "广东省", 22.5230, 113.9500));
        PLACES.add(new Place("蛇口渔港", "渔港路1号", "南山区", "深圳市", "广东省", 22.4900, 113.9150));
        PLACES.add(new Place("江边茶楼", "沿江路5号", "越秀区", "广州市", "广东省", 23.1200, 113.2700));
    }

    private Places() {
    }

    /** The place nearest to the point, or null for none. */
    public static Place nearest(double lat, double lng) {
        List<Place> all = within(lat, lng, Integer.MAX_VALUE);
        return all.isEmpty() ? null : all.get(0);
    }

    /** The places within that many metres of the point, nearest first. */
    public static List<Place> within(final double lat, final double lng, int metres) {
        List<Place> out = new ArrayList<>();
        for (Place p : PLACES) {
            if (p.distance(lat, lng) <= metres) {
                out.add(p);
            }
        }
        Collections.sort(out, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Integer.compare(a.distance(lat, lng), b.distance(lat, lng));
            }
        });
        return out;
    }

    /** The places whose name contains the text, in that city when one is named. */
    public static List<Place> named(String text, String city) {
        List<Place> out = new ArrayList<>();
        for (Place p : PLACES) {
            if (!text.isEmpty() && p.name.contains(text) && (city == null || city.isEmpty() || city.equals(p.city))) {
                out.add(p);
            }
        }
        return out;
    }

    /** Great-circle metres between two points. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
