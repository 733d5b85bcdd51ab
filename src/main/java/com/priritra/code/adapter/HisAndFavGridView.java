/*
 * Adapts a list of WebPageInfo entries into a fixed eight-cell grid of page tiles. Each getView
 * call inflates a new appliance_item row, squares its icon box, wraps the row in a ViewCache and
 * then fills it from the entry at that position. An entry with a non-empty addPath shows its icon,
 * its name and a frame button chosen by wState. An empty entry shows only the add button.
 */
package com.priritra.code.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.priritra.code.R;
import com.priritra.code.bean.ViewCache;
import com.priritra.code.bean.WebPageInfo;
import com.priritra.code.util.Util;

import java.util.List;

public class HisAndFavGridView extends BaseAdapter {

	private Context mContext;
	/**
	 * Scratch bitmap shared by every getView call; it holds only the last image set and carries
	 * nothing from one call to the next.
	 */
	private Bitmap mBitmap;
	private List<WebPageInfo> list_WebPageInfo;

	public HisAndFavGridView(Context context, List<WebPageInfo> list) {
		this.mContext = context;
		this.list_WebPageInfo = list;
	}

	//item个数固定为8个
	public int getCount() {
		// The list must hold at least eight entries; a shorter one makes getView's lookup throw
		// inside its try, and that cell is left unfilled.
		return 8;
	}

	public Object getItem(int position) {
		return list_WebPageInfo.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache viewCache;
		// A fresh row is inflated on every call; convertView is not reused.
		View rowView = LayoutInflater.from(mContext).inflate(R.layout.appliance_item, null);
		LinearLayout ly_data_box=(LinearLayout) rowView.findViewById(R.id.web_ico_box_id);
		if (ly_data_box != null ) {
			int temp=Util.dip2px(mContext, 32);	
			ViewGroup.LayoutParams layoutParams = ly_data_box.getLayoutParams();
			layoutParams.width=temp;
			layoutParams.height=temp;
			ly_data_box.setLayoutParams(layoutParams);
		}

		viewCache = new ViewCache(rowView);
		rowView.setTag(viewCache);
		try {
			//填充数据和修改样式
			if (!TextUtils.isEmpty(list_WebPageInfo.get(position).addPath)) {
				rowView.setBackgroundDrawable(null);
				mBitmap = list_WebPageInfo.get(position).defaultIcon;
				if (mBitmap == null) {
					mBitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.add_url_icon)).getBitmap();
				}
				viewCache.getImageView().setImageBitmap(mBitmap);
				viewCache.getTextView().setText(list_WebPageInfo.get(position).name);
				// wState 0 picks the fixed frame button; any other value, such as -1, picks the
				// plain one.
				if (list_WebPageInfo.get(position).wState == 0) {
					mBitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.add_frame_fixed_btn)).getBitmap();
					viewCache.getIv_fixed().setImageBitmap(mBitmap);
				} else {
					mBitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.add_frame_btn)).getBitmap();
					viewCache.getIv_fixed().setImageBitmap(mBitmap);
				}				
			} else if (TextUtils.isEmpty(list_WebPageInfo.get(position).addPath)) {
				viewCache.getImageView().setImageBitmap(null);
				viewCache.getIv_fixed().setBackgroundResource(R.drawable.add_btn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowView;
	}
}
