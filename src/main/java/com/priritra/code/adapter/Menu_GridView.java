/*
 * Builds the eight-item options menu grid. Each cell's label comes from one of two parallel arrays
 * of string ids, and the fullScreen flag passed to the constructor chooses the array once. getView
 * chooses each icon by position. Cells 1 and 2 show an enabled or a disabled icon depending on
 * whether the web view container is visible when the cell is drawn, so the grid must be redrawn
 * after that visibility changes.
 */
package com.priritra.code.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priritra.code.Main;
import com.priritra.code.R;

public class Menu_GridView extends BaseAdapter{
	private Context mContext;
	private ImageView iv_aitem_image;
	private TextView tv_aitem_name;
	private LinearLayout RelativeLayout_Item;  
	/**
	 * Labels for normal mode; the two arrays match except at index 6, which offers entering full
	 * screen here and leaving it in the other array.
	 */
	private int[] int_array_menu_name={R.string.menu_bookmarkorhistory,R.string.menu_addbookmark,R.string.menu_refresh,R.string.menu_ransfer_screen,
            		R.string.menu_downorfile,R.string.menu_setting,R.string.menu_show_fullscreen,R.string.menu_exit};
	private int[] int_array_menu_name_change={R.string.menu_bookmarkorhistory,R.string.menu_addbookmark,R.string.menu_refresh,R.string.menu_ransfer_screen,
    		R.string.menu_downorfile,R.string.menu_setting,R.string.menu_exit_fullscreen,R.string.menu_exit};
	private LinearLayout linear_center_forwebview;
	/**
	 * Set only in the constructor, so a change of mode needs a new adapter.
	 */
	private boolean fullScreen;
	public Menu_GridView(Context context,LinearLayout linear_webview,boolean fullScreen) {
		this.mContext = context;
		this.linear_center_forwebview=linear_webview;
		this.fullScreen=fullScreen;
	}
	public int getCount() {
		// Both label arrays have eight entries, so positions run from 0 to 7 and each has an icon
		// branch below.
		return int_array_menu_name.length;
	}

	public Object getItem(int position) {
		return int_array_menu_name[position];
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Main init = null;
		// A recycled view keeps its inflated layout; the three child views are looked up again
		// below in either case and overwritten, so the fields refer only to the last cell drawn.
		if (convertView == null) {
			init = new Main();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_menu, null);
			convertView.setTag(init);
		} else {
			Main init2 = (Main) convertView.getTag();
		}		
		iv_aitem_image = (ImageView) convertView.findViewById(R.id.item_image);
		tv_aitem_name = (TextView) convertView.findViewById(R.id.item_text);
		RelativeLayout_Item = (LinearLayout) convertView.findViewById(R.id.RelativeLayout_Item);
		if(position==0){
			iv_aitem_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_menu_bookmark_history));
		}else if(position==1){
			// Bookmark-add and refresh appear disabled whenever the web view container is not
			// visible.
			if(linear_center_forwebview.getVisibility()==View.VISIBLE){
				iv_aitem_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_menu_bookmark_add));
			}else{
				iv_aitem_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_menu_bookmark_add_disable));
			}
		}else if(position==2){
			if(linear_center_forwebview.getVisibility()==View.VISIBLE){
				iv_aitem_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_menu_refresh));
			}else{
				iv_aitem_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_menu_refresh_disable));
			}
		}else if(position==3){
			iv_aitem_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_menu_rotate_screen));
		}else if(position==4){
			iv_aitem_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_menu_download));
		}else if(position==5){
			iv_aitem_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_menu_set));
		}else if(position==6){
			if(!fullScreen){
				iv_aitem_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_menu_fullscreen));
			}else if (fullScreen){
				iv_aitem_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_menu_fullscreen_exit));
			}
		}else if(position==7){
			iv_aitem_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_menu_quit));
        }
		if(!fullScreen){
			tv_aitem_name.setText(mContext.getResources().getString(int_array_menu_name[position]));
		}else if(fullScreen){
			tv_aitem_name.setText(mContext.getResources().getString(int_array_menu_name_change[position]));
		}
		return convertView;
	}

}
