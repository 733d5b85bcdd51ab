/*
 * Lays out a list of appliance beans as a vertically stacked grid, four slots per row, each slot
 * inflated from the row layout. For each slot it shows the bean's bitmap or a default icon, plus
 * the bean's name. It tags the icon with the slot's list index. A single click listener forwards
 * every icon tap to whichever OnMyItemClickListener was last registered, so the receiver can read
 * the tag to find the bean.
 */
package com.priritra.code;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priritra.code.bean.ApplianceInterfaceBean;
import com.priritra.code.util.Util;

import java.util.List;

public class AppListPage extends LinearLayout{
	
	
	private List<ApplianceInterfaceBean> data;
	
	private OnMyItemClickListener onItemClickListenerl;
	
	interface OnMyItemClickListener{ 
		public void onItemClickListenter(View v);
	}
	
	public void setOnMyItemClickListener(OnMyItemClickListener onItemClickListenerl){
		this.onItemClickListenerl = onItemClickListenerl;
	}
	
	public AppListPage(Context context) {
		super(context);
	}
	
	public AppListPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AppListPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setAdapder(List<ApplianceInterfaceBean> data){
		this.data = data;
		if(this.data==null){
			return ;
		}
		
		// Rounds the row count up so a partial last row still appears, e.g. 10 beans give 10/4=2
		// plus 1, so 3 rows; 8 beans give exactly 2.
		int x =data.size()%4==0?data.size()/4:data.size()/4+1;
		// Runs across all rows so each slot gets a consecutive list index: row 0 holds 0–3, row 1
		// holds 4–7, and so on.
		int count = 0;
		this.setGravity(Gravity.CENTER);
		this.setOrientation(VERTICAL);
		for(int i = 0; i < x; i++){
			View convertView = (LayoutInflater.from(getContext())).
			inflate(R.layout.app_row,null);
			
			setButtonInfo(count++,convertView,
					R.id.button1,
					R.id.app_text_id1,
					R.id.ly_app_box_id1);
			
			setButtonInfo(count++,convertView,
					R.id.button2,
					R.id.app_text_id2,
					R.id.ly_app_box_id2);
			
			setButtonInfo(count++,convertView,
					R.id.button3,
					R.id.app_text_id3,
					R.id.ly_app_box_id3);
			
			setButtonInfo(count++,convertView,
					R.id.button4,
					R.id.app_text_id4,
					R.id.ly_app_box_id4);
			
			this.addView(convertView);
		}
	}
	
	private void setButtonInfo(int index,View convertView,int BtnResId,int TextResId,int boxResId){
		ImageView button = (ImageView)convertView.findViewById(BtnResId);
		TextView titName = (TextView)convertView.findViewById(TextResId);
		LinearLayout ly_box = (LinearLayout)convertView.findViewById(boxResId);
		// Forces each slot's box to a 60dp square, converted to pixels for the current screen
		// density.
		int temp_x = Util.dip2px(getContext(), 60.0F);
		ViewGroup.LayoutParams params = ly_box.getLayoutParams();
		params.width=temp_x;
		params.height=temp_x;
		ly_box.setLayoutParams(params);
		
		
		
		// Slots past the end of the list only get blank text; with 10 beans, indices 10 and 11 in
		// the third row keep the layout's icon and get no click listener.
		if(index>data.size()-1){
			titName.setText("");
		}else{
			ApplianceInterfaceBean bean = data.get(index);
			if(bean!=null){
				// Decodes the default icon first and swaps in the bean's own bitmap only when it
				// has one.
				Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_moren);
				if(bean.bitmap!=null){
					bitmap =bean.bitmap;
				}
				button.setImageBitmap(bitmap);
				// The index tag is the only link from a clicked view back to its bean in data.
				button.setTag(index);
				button.setOnClickListener(listener);
				titName.setText(bean.getName());
			}else{
				titName.setText("");
			}
		}
	}
	
	/**
	 * Shared by every icon; taps are silently dropped until a listener is registered.
	 */
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(onItemClickListenerl!=null){
				onItemClickListenerl.onItemClickListenter(v);
			}
		}
	};
}
