/*
 * Custom checkbox built as a horizontal LinearLayout: a square View showing the platform checkbox
 * drawable, followed by a single-line label. Box size, spacing and text come from XML attributes
 * read in the constructor. The checked flag lives only in this object, and a click anywhere on the
 * layout toggles it through setChecked, which also swaps the drawable.
 */
package ice.eparkspace.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ice.eparkspace.R;

/**
 * 自定义CheckBox
 */
public class IceCheckBox extends LinearLayout implements View.OnClickListener{
	
	private View vImg;
	private TextView tvText;
	private boolean checked=false;

	@SuppressLint("Recycle")
	public IceCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// 获取XML中传递的参数值  
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IceCheckBox);
		vImg=new View(context);
		// getDimension returns pixels, so the defaults 35 and 5 are raw pixel values rather than
		// dp.
		int imgWidth=(int)a.getDimension(R.styleable.IceCheckBox_img_size, 35);
		int imgMarginLeft=(int)a.getDimension(R.styleable.IceCheckBox_img_margin_left, 5);
		LayoutParams layoutParams = new LayoutParams(imgWidth,imgWidth);
		// The img_margin_left value becomes the box's right margin, which is the gap between the
		// box and the label.
		layoutParams.rightMargin=imgMarginLeft;
		vImg.setLayoutParams(layoutParams);
		vImg.setBackgroundResource(android.R.drawable.checkbox_off_background );
		addView(vImg);
		
		tvText=new TextView(context);
		LayoutParams layoutParamsText = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tvText.setLayoutParams(layoutParamsText);
		tvText.setSingleLine(true);
		tvText.setText(a.getString(R.styleable.IceCheckBox_android_text));
		// Recycled only after the last attribute read; reading from the array after this point is
		// not allowed.
		a.recycle();
		addView(tvText);
		setOnClickListener(this);
	}
	
	/**
	 * Changes only the drawable and the flag; no callback is fired, so callers poll isChecked to
	 * read the state.
	 */
	public void setChecked(boolean checked){
		if(checked){
			vImg.setBackgroundResource(android.R.drawable.checkbox_on_background );
		}else{
			vImg.setBackgroundResource(android.R.drawable.checkbox_off_background );
		}
		this.checked=checked;
	}
	
	public boolean isChecked(){
		return this.checked;
	}

	@Override
	public void onClick(View v) {
		setChecked(!this.checked);
	}
}
