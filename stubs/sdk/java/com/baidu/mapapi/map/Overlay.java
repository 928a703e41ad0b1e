// Stand-in for the Baidu map SDK: the base of what is added to a map.
package com.baidu.mapapi.map;

public abstract class Overlay {

	BaiduMap map;

	/** Takes this overlay off its map. */
	public void remove() {
		if (map != null)
			map.remove(this);
		map = null;
	}
}
