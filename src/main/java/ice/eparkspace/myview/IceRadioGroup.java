/*
 * Horizontal radio group: setRadios lays out one clickable row per SimpleTypeVo, each holding a
 * radio image and a label, with 1px separator lines between rows. Each row is tagged with its
 * position, and groupRadios maps that position to the row's image. The shared vCheckImg field
 * tracks the image currently showing the on state: row clicks switch it, and getCheckedItem
 * returns the SimpleTypeVo tagged on it. The TypedArray from the constructor is kept so separator
 * colours can be read later.
 */
package ice.eparkspace.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ice.eparkspace.R;
import ice.eparkspace.vo.SimpleTypeVo;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义RadioGroup
 */
public class IceRadioGroup extends LinearLayout {
	private Context context;
	private View vCheckImg;
	private int imgSize;
	private TypedArray typedArray;
	private Map<Integer,View> groupRadios;

	@SuppressLint("Recycle")
	public IceRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// 获取XML中传递的参数值  
		typedArray= context.obtainStyledAttributes(attrs, R.styleable.IceRadioGroup);
		// Default 35 is in pixels, because getDimension returns px.
		imgSize=(int)typedArray.getDimension(R.styleable.IceRadioGroup_rg_img_size, 35);
		
		this.context=context;
	}
	
	@SuppressLint("UseSparseArrays")
	public void setRadios(SimpleTypeVo[] radios,int checkPosition){
		this.groupRadios=new HashMap<Integer,View>();
		for(int i=0;i<radios.length;i++){
			SimpleTypeVo vo=radios[i];
			addRadio(vo,(float)1/radios.length,i,i==checkPosition);
			// Adds n-1 separators, one between each pair of rows and none after the last.
			if(i<(radios.length-1)){
				addSeparatorLine();
			}
		}
	}
	
	private void addRadio(SimpleTypeVo vo,float weight,Integer position,boolean checked){
		LinearLayout linearLayout=new LinearLayout(context);
		// 设置点击位置
        linearLayout.setTag(position); 
		linearLayout.setOnClickListener(new OnClickListener() {
			@Override  
            public void onClick(View v) {  
                // 更新用户界面  
                Integer position = (Integer) v.getTag();
                // Turns off the previously checked image, then turns on the image stored for this
                // row's position; no listener is notified.
                if(vCheckImg!=null)
                    vCheckImg.setBackgroundResource(android.R.drawable.radiobutton_off_background);
                View vImg=groupRadios.get(position);
                vImg.setBackgroundResource(android.R.drawable.radiobutton_on_background);
                vCheckImg=vImg;
            }  
		});
		
		
		linearLayout.setPadding(5, 0, 5, 0);
		linearLayout.setClickable(true);
		linearLayout.setBackgroundResource(R.drawable.selector_row_line);
		// Rows share the width by weight 1/n, while separators take a fixed 1px with no weight.
		LayoutParams layoutParamsLinear = new LayoutParams(0,LayoutParams.MATCH_PARENT,weight);
		linearLayout.setLayoutParams(layoutParamsLinear);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		View vImg=new View(context);
		// The item is tagged on the image, not the row, so that getCheckedItem can return it
		// straight from vCheckImg.
		vImg.setTag(vo);
		LayoutParams layoutParams = new LayoutParams(imgSize,imgSize);
		layoutParams.rightMargin=5;
		vImg.setLayoutParams(layoutParams);
		if(checked){
			vImg.setBackgroundResource(android.R.drawable.radiobutton_on_background );
			vCheckImg=vImg;
		}else{
			vImg.setBackgroundResource(android.R.drawable.radiobutton_off_background );
		}
		linearLayout.addView(vImg);
		groupRadios.put(position, vImg);
		
		TextView tvText=new TextView(context);
		LayoutParams layoutParamsText = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,0);
		tvText.setLayoutParams(layoutParamsText);
		tvText.setSingleLine(true);
		tvText.setTag(vo);
		tvText.setText(vo.getName());
		linearLayout.addView(tvText);
		
		addView(linearLayout);
	}
	
	private void addSeparatorLine(){
		//分隔线
		View vline=new View(context);
		LayoutParams layoutParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
		vline.setLayoutParams(layoutParams);
		// The colour is read from the stored TypedArray on every call, falling back to black when
		// rg_line_color is not set.
		vline.setBackgroundColor(typedArray.getColor(R.styleable.IceRadioGroup_rg_line_color, context.getResources().getColor(android.R.color.black)));

		addView(vline);
	}
	
	public Object getCheckedItem(){
		// Returns the SimpleTypeVo as an Object, so callers must cast it and check for null.
		return vCheckImg==null?null:vCheckImg.getTag();
	}
}
