/*
 * Shows the names of a WebBean list in a five-column grid of coolitem views and reuses recycled
 * views. Each cell gets a gray line on its right, except at the end of a row or at the very last
 * entry.
 */
package com.priritra.code.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priritra.code.Main;
import com.priritra.code.R;
import com.priritra.code.bean.WebBean;

import java.util.List;

public class Text_view extends BaseAdapter {
	TextView textView;
	List<WebBean> webBeans = null;
	int flag;
	private Context mContext;
	
	public Text_view(List<WebBean> data,int  flag,Context mContext) {
		this.webBeans = data;
		this.flag=flag;
		this.mContext=mContext;
	}

	
	public int getCount() {
		return webBeans.size();
	}

	
	public Object getItem(int position) {
		return webBeans.get(position);
	}

	
	public long getItemId(int position) {
		return 0;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Main init = null;
		if (convertView == null) {
			init = new Main();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.coolitem, null);
			convertView.setTag(init);
		} else {
			Main init2 = (Main) convertView.getTag();
		}
		// The textView field is reassigned for each cell, so it refers only to the last one drawn.
		textView = (TextView) convertView.findViewById(R.id.txt_grid);
		
		if (webBeans != null) {
			textView.setText(webBeans.get(position).getName().toString());
			
			//每行最后一项和整体最后一项不显示分割线
			if (position % 5 == 4 || position == webBeans.size() - 1) {
				textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else {
				textView.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.grayline), null);
			}
		}
		
		// The selectable background is set on the whole cell, not only on the text.
		convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_tablerow_selected));		
		return convertView;
		
	}

}
