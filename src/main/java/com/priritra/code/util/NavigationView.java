/*
 * Builds a two-tab category panel: a title bar with buttons for the first two categories in the
 * list, and a grid below showing the WebBean items of the selected one. A click on a tab opens or
 * closes the grid body, swaps the button images and reloads the grid with that category's items.
 * The listener is told of title clicks, opening, closing and item clicks. The shared field
 * webBeans is the list the inner adapter reads, and notifyDataSetChanged replaces it. The field
 * btn_tag remembers which tab is open, and init expects width and navigations to be set before it
 * runs.
 */
package com.priritra.code.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priritra.code.R;
import com.priritra.code.bean.CategoryNavigation;
import com.priritra.code.bean.WebBean;
import com.priritra.code.service.OnNavigationViewkListener;

import java.util.List;

public class NavigationView extends LinearLayout {

	private static final String TAG = "NavigationView";

	private Context context;
	private List<CategoryNavigation> navigations;
	private LinearLayout button, button2;
	private LinearLayout ly_body;
	private ImageView img_icon1, img_icon2;
	private TextView titleName1, titleName2;
	private MyGridViewAdapter myGridViewAdapter;
	private MyGridView gridView;
	private String[] titNames;

	/**
	 * Grid positions are grouped in fives: the adapter highlights the first of each group and puts
	 * the separator line on every item except the last five.
	 */
	private final int ROW_SIZE = 5;
	/**
	 * The items the grid adapter currently shows; it starts as the first category's beans.
	 */
	private List<WebBean> webBeans;
	/**
	 * Tab whose body is open (1 or 2), or -1 when none; isOpenOrCloseView compares against it to
	 * decide between opening and closing.
	 */
	private int btn_tag = -1;
	private OnNavigationViewkListener onNavigationViewkListener;
	/**
	 * Display width in pixels, applied to this view and to the title bar.
	 */
	private int width = 0;
	/**
	 * Title bar holding both buttons; a tab click hides it when a listener is set, and showTitle
	 * shows it again.
	 */
	private LinearLayout layout = null;

	public NavigationView(Context context, List<CategoryNavigation> categories) {
		super(context);

		if (context instanceof Activity)
			SLog.d(TAG, "yes................................");

		Activity c = (Activity) context;

		if (c != null) {
			width = c.getWindowManager().getDefaultDisplay().getWidth();
			SLog.d(TAG, "width ===>" + width);

		}

		this.setLayoutParams(new LayoutParams(width,
				LayoutParams.WRAP_CONTENT));

		this.context = context;
		this.navigations = categories;

		// Sized to the whole list but only the first two entries are filled; the array is handed
		// to the listener on every title click.
		titNames = new String[this.navigations.size()];

		if (navigations != null && navigations.size() > 0) {

			webBeans = navigations.get(0).beans;
			titNames[0] = navigations.get(0).className;

			if (navigations.size() > 1) {
				titNames[1] = navigations.get(1).className;
			}

		}
		// init must come after width and navigations are assigned, because it sizes the title bar
		// and reads titles from them.
		init();
	}

	public void setOnNavigationViewkListener(
			OnNavigationViewkListener onNavigationViewkListener) {
		this.onNavigationViewkListener = onNavigationViewkListener;
	}

	/**
	 * Rereads the display width and applies it to both this view and the title bar, so callers can
	 * resize after the width changes.
	 */
	public void setSize() {
		Activity c = (Activity) context;

		if (c != null) {
			width = c.getWindowManager().getDefaultDisplay().getWidth();
			SLog.d(TAG, "width ===>" + width);
		}

		this.setLayoutParams(new LayoutParams(width,
				LayoutParams.WRAP_CONTENT));

		layout.setLayoutParams(new LayoutParams(width,
				LayoutParams.WRAP_CONTENT));
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent and attached as this view's child by the addView at the end of
		// init.
		View view = inflater.inflate(R.layout.navigation, null);

		layout = (LinearLayout) view.findViewById(R.id.box_tit_id);
		layout.setLayoutParams(new LayoutParams(width,
				LayoutParams.WRAP_CONTENT));

		button = (LinearLayout) view.findViewById(R.id.navigation_button1_id);
		button2 = (LinearLayout) view.findViewById(R.id.navigation_button2_id);

		titleName1 = (TextView) view.findViewById(R.id.btn1_nickname_id);
		titleName2 = (TextView) view.findViewById(R.id.btn2_nickname_id);

		img_icon1 = (ImageView) view.findViewById(R.id.btn1_icon_id);
		img_icon2 = (ImageView) view.findViewById(R.id.btn2_icon_id);

		gridView = (MyGridView) view.findViewById(R.id.gridview_data_id);
		// These tags are parsed back to integers in clickListener to tell the two tabs apart.
		button.setTag(1);
		button2.setTag(2);

		ly_body = (LinearLayout) view.findViewById(R.id.main_body_data_id);
		button.setOnClickListener(clickListener);
		button2.setOnClickListener(clickListener);

		String tit1Name = "", tit2Name = "";

		if (navigations != null && navigations.size() > 0) {

			if (navigations.get(0) != null)
				tit1Name = navigations.get(0).className;

			// The second button is hidden only when a second entry exists but is null; with a
			// single category it stays visible with an empty title.
			if (navigations.size() > 1) {
				if (navigations.get(1) != null) {
					tit2Name = navigations.get(1).className;
				} else {
					button2.setVisibility(View.GONE);
				}
			}

			setTitilName(tit1Name, tit2Name);

		}
		myGridViewAdapter = new MyGridViewAdapter();
		gridView.setAdapter(myGridViewAdapter);

		addView(view);
	}

	/**
	 * @param titleName1
	 *            the titleName1 to set
	 */
	public void setTitilName(String titleName1, String titleName2) {
		// A null title leaves that label's current text unchanged.
		if (button != null && titleName1 != null)
			this.titleName1.setText(titleName1);

		if (button2 != null && titleName2 != null)
			this.titleName2.setText(titleName2);
	}

	private OnClickListener clickListener = new OnClickListener() {

		public void onClick(View v) {

			SLog.d(TAG, "  button is touch...... ");

			// Key is the tag set in init, 1 or 2.
			int key = Integer.parseInt(v.getTag().toString());

			if (navigations == null) {
				return;
			}

			// With a listener set, both buttons are reset and the title bar hidden before the
			// listener learns which tab was hit.
			if (onNavigationViewkListener != null) {
				restoring();
				layout.setVisibility(View.GONE);

				onNavigationViewkListener.onTitClickListener(titNames,
						NavigationView.this, key);
			}

			// Tab 1 shows category 0 and any other tag shows category 1; the toggle runs first, so
			// a second click on the same tab closes the body yet still reloads its data.
			switch (key) {
			case 1:
				isOpenOrCloseView(1);

				notifyDataSetChanged(0);
				break;
			default:
				isOpenOrCloseView(2);
				notifyDataSetChanged(1);
				break;

			}

		}
	};

	/**
	 * Clicks on tab 1 then tab 1 open and then close the body; tab 1 then tab 2 switches the
	 * pressed button while the body stays visible.
	 */
	private void isOpenOrCloseView(int tag) {
		if (btn_tag == tag) {
			btn_tag = -1;
			ly_body.setVisibility(View.GONE);
			restoring();

			if (onNavigationViewkListener != null) {
				onNavigationViewkListener.onCloseViewListener(this);
			}

		} else {
			buttonOnDown(tag);
			btn_tag = tag;

			ly_body.setVisibility(View.VISIBLE);

			if (onNavigationViewkListener != null) {
				onNavigationViewkListener.onOpenViewListener(this);
			}

		}

	}

	@SuppressWarnings("deprecation")
	public void notifyDataSetChanged(int key) {

		// A key past the end or a null category leaves the grid as it is, e.g. key 1 with a single
		// category does nothing.
		if (key < navigations.size() && navigations.get(key) != null) {
			webBeans = navigations.get(key).beans;
			myGridViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Hides the whole view and its body and clears the open tab, but leaves the button images as
	 * they are.
	 */
	public void close() {
		btn_tag = -1;
		setVisibility(View.GONE);
		ly_body.setVisibility(View.GONE);
	}

	/**
	 * Shows the view with both buttons restored and the title bar visible, with the body
	 * collapsed.
	 */
	public void showTitle() {
		btn_tag = -1;
		open();
		layout.setVisibility(View.VISIBLE);
		ly_body.setVisibility(View.GONE);
	}

	/**
	 * Key 1 marks the first button pressed; any other value marks the second.
	 */
	public void buttonOnDown(int key) {
		if (key == 1) {
			img_icon1.setImageResource(R.drawable.drop_down_btn);
			button.setBackgroundResource(R.drawable.tab_frame_down);

			img_icon2.setImageResource(R.drawable.drop_up_btn);
			button2.setBackgroundResource(R.drawable.tab_frame_normal);
		} else {
			img_icon1.setImageResource(R.drawable.drop_up_btn);
			button.setBackgroundResource(R.drawable.tab_frame_normal);

			img_icon2.setImageResource(R.drawable.drop_down_btn);
			button2.setBackgroundResource(R.drawable.tab_frame_down);
		}
	}

	/**
	 * Puts both buttons back to the normal background with the up arrow.
	 */
	public void restoring() {
		img_icon1.setImageResource(R.drawable.drop_up_btn);
		button.setBackgroundResource(R.drawable.tab_frame_normal);
		img_icon2.setImageResource(R.drawable.drop_up_btn);
		button2.setBackgroundResource(R.drawable.tab_frame_normal);
	}

	public void open() {
		setVisibility(View.VISIBLE);
		restoring();
	}

	/**
	 * Reads the outer webBeans on each call, so reassigning it and calling notifyDataSetChanged
	 * swaps the grid's content.
	 */
	private class MyGridViewAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;

		public MyGridViewAdapter() {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list yields an empty grid.
			return webBeans == null ? 0 : webBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return webBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.navigation_item, null);

			final WebBean bean = webBeans.get(position);
			TextView textView = (TextView) view.findViewById(R.id.textView1);

			// Positions 0, 5, 10 and so on get the highlight color and a bar prefix when the name
			// is non-null.
			if (position % ROW_SIZE == 0 && bean.Name != null) {
				textView.setTextColor(Color.parseColor("#0fb9fc"));
				textView.setText("| " + bean.Name);

			}

			else {

				textView.setText(bean.Name);
			}

			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.navigation_item_line_id);

			// With 12 items, 12 - 5 = 7, so positions 0 to 6 get the tiled separator and 7 to 11
			// do not.
			if (position < (webBeans.size() - ROW_SIZE)) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.navigation_unfold_line);
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				bd.setDither(true);

				layout.setBackgroundDrawable(bd);
			}

			// Passes the bean captured for this position, not the current list, to the listener.
			textView.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					SLog.d(TAG, " textView onClick  ......");

					if (onNavigationViewkListener != null) {
						onNavigationViewkListener.onItemClickListener(v, bean);
					}

				}
			});

			return view;
		}
	}
}
