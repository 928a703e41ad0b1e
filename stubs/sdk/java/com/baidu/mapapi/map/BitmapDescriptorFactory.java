// Stand-in for the Baidu map SDK: makes marker images from a view or a drawable resource.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.MeasureSpec;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptorFactory {

	/** Draws the view, measured at its wanted size, into a bitmap. */
	public static BitmapDescriptor fromView(View view) {
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
				Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return new BitmapDescriptor(bitmap);
	}

	/** Decodes a drawable resource of the context SDKInitializer kept. */
	public static BitmapDescriptor fromResource(int resId) {
		Context ctx = SDKInitializer.getContext();
		Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), resId);
		if (bitmap == null) {
			Drawable d = ctx.getDrawable(resId);
			bitmap = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()),
					Math.max(1, d.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			d.draw(canvas);
		}
		return new BitmapDescriptor(bitmap);
	}
}
