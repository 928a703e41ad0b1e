// Stand-in for the Baidu map SDK: the map view. It draws a plain background and each marker's
// image where it lies from the map's centre (no tiles), and a tap on a marker reports it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);

	private boolean loadedPosted;

	private float downX, downY;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public BaiduMap getMap() {
		return map;
	}

	// Nothing runs in the background here, so there is nothing to pause, resume or free.
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!loadedPosted) {
			loadedPosted = true;
			post(new Runnable() {
				@Override
				public void run() {
					map.loaded();
				}
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFF2EFE9);
		for (Overlay o : map.overlays()) {
			RectF r = place((Marker) o);
			if (r != null)
				canvas.drawBitmap(((Marker) o).icon.bitmap, null, r, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downX = e.getX();
			downY = e.getY();
			return true;
		}
		if (e.getAction() == MotionEvent.ACTION_UP && Math.hypot(e.getX() - downX, e.getY() - downY)
				< ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			List<Overlay> list = map.overlays();
			for (int i = list.size() - 1; i >= 0; i--) {
				RectF r = place((Marker) list.get(i));
				if (r != null && r.contains(e.getX(), e.getY())) {
					map.clickMarker((Marker) list.get(i));
					break;
				}
			}
			return true;
		}
		return super.onTouchEvent(e);
	}

	/**
	 * Where a marker's image goes: centred above its place, at 156543 * cos(lat) / 2^zoom metres
	 * a pixel from the map's centre. Null for a marker without a place or an image.
	 */
	private RectF place(Marker m) {
		if (m.position == null || m.icon == null)
			return null;
		MapStatus s = map.getMapStatus();
		LatLng c = s.target;
		double cos = Math.cos(Math.toRadians(c.latitude));
		double metresPerPixel = 156543.03 * cos / Math.pow(2, s.zoom);
		float x = (float) (getWidth() / 2.0 + (m.position.longitude - c.longitude) * 111320 * cos / metresPerPixel);
		float y = (float) (getHeight() / 2.0 - (m.position.latitude - c.latitude) * 110574 / metresPerPixel);
		int w = m.icon.bitmap.getWidth(), h = m.icon.bitmap.getHeight();
		return new RectF(x - w / 2f, y - h, x + w / 2f, y);
	}
}
