/*
 * Holds a position fix as latitude and longitude, with an optional radius, direction, address,
 * city and an ok flag, and builds a Baidu map LatLng from the coordinates. The cached LatLng is
 * not updated by setLat or setLng. After changing the coordinates, callers must call upLatLng
 * before getLatlng will reflect them.
 */
package ice.eparkspace.vo;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public class CurLocation implements Serializable {

    private static final long serialVersionUID = -3039787673793381197L;

    private double lat;

    private double lng;

    private float radius;

    private float dir;

    private String addr;

    private String city;

    /**
     * Cached LatLng for lat/lng, created on the first getLatlng call or by upLatLng.
     */
    private LatLng latlng;

    private boolean ok;

    /**
     * This short form leaves radius and dir at 0, addr and city null, and ok false.
     */
    public CurLocation(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public CurLocation(double lat, double lng, float radius, float dir,
            String city) {
        this.lat = lat;
        this.lng = lng;
        this.radius = radius;
        this.dir = dir;
        this.city = city;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getDir() {
        return dir;
    }

    public void setDir(float dir) {
        this.dir = dir;
    }

    /**
     * Builds the LatLng only once, from the coordinates current at that moment. Later setter
     * changes are ignored until upLatLng replaces the cache.
     */
    public LatLng getLatlng() {
        if (latlng == null) {
            latlng = new LatLng(lat, lng);
        }
        return latlng;
    }

    /**
     * Rebuilds the cache every time it is called; call it after setLat or setLng.
     */
    public void upLatLng() {
        this.latlng = new LatLng(lat, lng);
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

}
