/*
 * Renders a list of maps as a grid of plain TextViews, building a new view on each call and
 * reading each cell's text from the itemText key. Cells fall into rows of five. The first cell of
 * each row is shown in brackets and blue, and every cell except the fifth gets a gray line on its
 * right.
 */
package com.priritra.code.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priritra.code.R;

import java.util.List;
import java.util.Map;

/**
 *	主页面的gridView的适配器.
 */
public class Nav_Moble_GridView extends BaseAdapter{

	private Context mContext;
	List<Map<String,String>> datas;
	
	public Nav_Moble_GridView(Context context,List<Map<String,String>> arrayList) {
		this.mContext = context;
		this.datas=arrayList;
	}
	public int getCount() {
		// The cell count follows the list size directly.
		return datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		 TextView tv = new TextView(mContext);
		if(datas != null){
			 
			  tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			  if(position%5==0){
				  // A missing itemText gives empty text, so position 5 would then show as "[]".
				  tv.setText("["+(datas.get(position).get("itemText")!= null?datas.get(position).get("itemText").toString():"")+"]");
			      tv.setTextColor(Color.BLUE);
			  }else{
				  tv.setText(datas.get(position).get("itemText")!= null?datas.get(position).get("itemText").toString():"");
				  tv.setTextColor(Color.BLACK);
			  }
			 
			  tv.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
			  //设置item在哪里出现分割线(参数依次是左上右下)
			  if(position%5==4){
				  tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null); 
			  }else{
				  tv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.grayline), null);
			  }
		}		
		tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_tablerow_selected));
		return tv;
	}
}
