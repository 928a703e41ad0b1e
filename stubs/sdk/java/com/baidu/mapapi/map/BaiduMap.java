// Stand-in for the Baidu map SDK: the map a MapView shows (status, markers, listeners); no tiles.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final MapView view;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final List<Overlay> overlays = new ArrayList<Overlay>();

	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);

	private int mapType = MAP_TYPE_NORMAL;

	private boolean myLocationEnabled;

	private MyLocationData myLocationData;

	private OnMapLoadedCallback loadedCallback;

	private OnMarkerClickListener markerClickListener;

	private OnMapStatusChangeListener statusChangeListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		loadedCallback = callback;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlay.map = this;
		overlays.add(overlay);
		view.invalidate();
		return overlay;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	/** Sets the new status, then tells the status listener (start, finish) on the main thread. */
	public void animateMapStatus(MapStatusUpdate update) {
		// Unlike the SDK, which animates and reports onMapStatusChange along the way, the status
		// jumps at once and only start and finish are reported, posted together.
		final MapStatus s = status = update.applyTo(status);
		view.invalidate();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (statusChangeListener != null) {
					statusChangeListener.onMapStatusChangeStart(s);
					statusChangeListener.onMapStatusChangeFinish(s);
				}
			}
		});
	}

	public void setMapStatus(MapStatusUpdate update) {
		// Unlike the SDK, setting the status here also posts the listener calls, exactly as
		// animateMapStatus does.
		animateMapStatus(update);
	}

	void remove(Overlay overlay) {
		overlays.remove(overlay);
		view.invalidate();
	}

	/** The overlays in the order they were added (the last one drawn on top). */
	List<Overlay> overlays() {
		return overlays;
	}

	void loaded() {
		if (loadedCallback != null)
			loadedCallback.onMapLoaded();
	}

	void clickMarker(Marker marker) {
		if (markerClickListener != null)
			markerClickListener.onMarkerClick(marker);
	}
}
