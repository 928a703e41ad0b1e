/*
 * Segmented selector: setButtons creates one TextView per SimpleTypeVo, giving it a left, center
 * or right background by position, and stores it in btns keyed by the item's id. The TextView held
 * in tvChecked is the only one marked checked (selected state, white text); clickMenu moves that
 * mark and notifies the registered IceRadioButtonChangedListener. setButtons must run before
 * setChecked, because btns is created there.
 */
package ice.eparkspace.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ice.eparkspace.R;
import ice.eparkspace.app.EPS;
import ice.eparkspace.mylistenter.IceRadioButtonChangedListener;
import ice.eparkspace.vo.SimpleTypeVo;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义单选按钮组
 */
public class IceRadioButtons extends LinearLayout{
	private int cBlack,cWhite;
	private TextView tvChecked;
	private Map<Integer,View> btns;
	
	private IceRadioButtonChangedListener radioButtonChangedListener;
	
	public IceRadioButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
		cWhite=context.getResources().getColor(R.color.white);
		cBlack=context.getResources().getColor(R.color.black_text);
	}
	
	@SuppressLint("UseSparseArrays")
	public void setButtons(SimpleTypeVo[] btns,int checkedId){
		this.btns=new HashMap<Integer,View>();
		int i=0;
		for(SimpleTypeVo vo:btns){
			// Each button gets weight 1/n, and the initial check is matched against the item's id,
			// not its index.
			addButton(vo,(float)1/btns.length,checkedId==vo.getId(),i==0,i==btns.length-1);
			i++;
		}
	}
	
	/**
	 * 设置选中项
	 * @param id
	 */
	public void setChecked(int id){
		View v=btns.get(id);
		if(v!=null){
			clickMenu(v);
		}
	}
	
	private void addButton(SimpleTypeVo vo,float weight,boolean checked,boolean isFirstBtn,boolean isLastBtn){
		TextView tv=new TextView(this.getContext());
		// With width 0 the weight decides the size; subtracting .1 from every share keeps them
		// equal, e.g. 3 buttons each get 0.333-0.1 = 0.233.
		LayoutParams params=new LayoutParams(0,LayoutParams.MATCH_PARENT,weight-.1f);
		EPS.pl("TextView width:"+params.width);
		tv.setLayoutParams(params);
		tv.setGravity(Gravity.CENTER);
		
		if(isFirstBtn){
			EPS.pl(vo.toString()+","+isFirstBtn);
			tv.setBackgroundResource(R.drawable.selector_radio_btn_left);
		}
		// With a single button it is both first and last, so this right-side background replaces
		// the left one.
		if(isLastBtn){
			tv.setBackgroundResource(R.drawable.selector_radio_btn_right);
		}
		if(!isFirstBtn&&!isLastBtn){
			tv.setBackgroundResource(R.drawable.selector_radio_btn_center);
		}
		
		if(checked){
			tv.setTextColor(cWhite);
			tv.setSelected(true);
			tvChecked=tv;
		}else{
			tv.setTextColor(cBlack);
			tv.setSelected(false);
		}
		
		tv.setText(vo.getName());
		tv.setTag(vo);
		
		tv.setOnClickListener(new OnClickListener() {
        	@Override  
            public void onClick(View v) {
        		EPS.pl("view id is "+v.getId());
	            clickMenu(v);
            }
         });
        
		// A later item with the same id replaces the earlier entry, so setChecked can only reach
		// the last button with that id.
		btns.put(vo.getId(),tv);
		addView(tv);
	}
	
	private void clickMenu(View v){
		// Clicking the button that is already checked does nothing and fires no callback.
		if(!v.equals(tvChecked)){
			SimpleTypeVo vo=(SimpleTypeVo)v.getTag();
			if(tvChecked!=null){
				tvChecked.setSelected(false);
				tvChecked.setTextColor(cBlack);
			}
			// The listener runs after the old button is cleared but before tvChecked points to the
			// new one.
			if(radioButtonChangedListener!=null){
				radioButtonChangedListener.onCheckChanged(vo);
			}
			v.setSelected(true);
			tvChecked=(TextView)v;
			tvChecked.setTextColor(cWhite);
		}
	}
	
	public void setOnRadioButtonChangedListener(IceRadioButtonChangedListener listener){
		radioButtonChangedListener=listener;
	}
}
