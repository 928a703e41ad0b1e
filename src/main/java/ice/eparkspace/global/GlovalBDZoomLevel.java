/*
 * Maps Baidu map zoom levels 1 to 19 to a scale factor and converts it to an integer with
 * getScale. Levels 8, 9 and 10 share the same factor.
 */
package ice.eparkspace.global;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * 百度地图缩放比例
 */
public class GlovalBDZoomLevel {
	@SuppressLint("UseSparseArrays")
	public static Map<Integer,Float> ZoomLevel = new HashMap<Integer,Float>();
	static{
		ZoomLevel.put(1, 2000f);
		ZoomLevel.put(2, 1000f);
		ZoomLevel.put(3, 500f);
		ZoomLevel.put(4, 200f);
		ZoomLevel.put(5, 100f);
		ZoomLevel.put(6, 50f);
		ZoomLevel.put(7, 25f);
		ZoomLevel.put(8, 20f);
		ZoomLevel.put(9, 20f);
		ZoomLevel.put(10, 20f);
		ZoomLevel.put(11, 10f);
		ZoomLevel.put(12, 5f);
		ZoomLevel.put(13, 2f);
		ZoomLevel.put(14, 1f);
		ZoomLevel.put(15, .5f);
		ZoomLevel.put(16, .2f);
		ZoomLevel.put(17, .1f);
		ZoomLevel.put(18, .05f);
		ZoomLevel.put(19, .02f);
	}
	
	/**
	 * Multiplies the stored factor by 1000 and truncates, e.g. level 15 gives 0.5*1000 = 500 and
	 * level 3 gives 500000; an unmapped or null level yields the default 20.
	 */
	public static int getScale(Integer level){
		int scale=20;
		Float levelScale=ZoomLevel.get(level);
		if(levelScale!=null){
			scale=(int)(levelScale*1000);
		}
		return scale;
	}
}
