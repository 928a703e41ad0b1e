// Stand-in for the Baidu location SDK: reads the device's last known location
// (android.location.LocationManager) and its address (android.location.Geocoder).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };

	private final Context context;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	private LocationClientOption option;

	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void stop() {
		started = false;
	}

	/**
	 * Marks the client started and hands the device's last known location to each listener on
	 * the main thread. Without a known location nothing is delivered.
	 */
	public void start() {
		// Unlike the Baidu SDK, which keeps requesting at the option's scan span until stop, this
		// stub delivers at most one location per start and never reads the option.
		started = true;
		Location loc = lastKnownLocation();
		if (loc == null)
			return;
		final BDLocation bd = new BDLocation();
		// The device's coordinates are copied unchanged, with no conversion to the option's
		// coordinate type as the real SDK does.
		bd.setLatitude(loc.getLatitude());
		bd.setLongitude(loc.getLongitude());
		bd.setRadius(loc.getAccuracy());
		bd.setDirection(loc.hasBearing() ? loc.getBearing() : 0);
		bd.setAddrStr(String.format(Locale.US, "%.5f,%.5f", loc.getLatitude(), loc.getLongitude()));
		try {
			List<Address> found = new Geocoder(context).getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
			if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null) {
				bd.setAddrStr(found.get(0).getAddressLine(0));
				bd.setCity(found.get(0).getLocality());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
					l.onReceiveLocation(bd);
			}
		});
	}

	private Location lastKnownLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : PROVIDERS) {
				Location loc = lm.getLastKnownLocation(provider);
				if (loc != null)
					return loc;
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return null;
	}
}
