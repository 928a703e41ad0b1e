package ice.eparkspace.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

public class EncodingBaiduMap {
    /**
     * Adds one marker per call. lat and lng are unboxed, so a null coordinate throws
     * NullPointerException. resId is the marker's drawable resource.
     */
    public static void insertMantle(BaiduMap mBaiduMap,Double lat,Double lng,int resId){
        // With a null map, nothing is drawn and no error is raised.
        if(mBaiduMap!=null){
            // 定义Maker坐标点
            LatLng point = new LatLng (lat, lng);
// 构建Marker图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(resId);
// 构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions()
                    .position(point).icon(bitmap);
// 在地图上添加Marker，并显示
            mBaiduMap.addOverlay(option);
        }
    }

}
