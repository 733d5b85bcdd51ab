/*
 * Lets the user type or speak a query and returns a search URL to the activity that started it.
 * onCreate registers for download events, calls init to wire the views and load typed history from
 * Sqlite into a list, then prefills the field from the "url" extra. Each path that submits builds
 * the search URL from Config values, the text and the "wtype" extra. It stores that URL and the
 * text in the launching intent, sets result code 1 and finishes. A speech result replaces the
 * history list with the recognized phrases. Finished downloads are announced by a toast or by
 * opening DownloadFinish, according to a stored preference.
 */
package com.priritra.code;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priritra.code.bean.InputUrlBean;
import com.priritra.code.network.DownloadDao;
import com.priritra.code.network.Sqlite;
import com.priritra.code.util.Config;
import com.priritra.code.util.Helper;
import com.priritra.code.util.SLog;
import com.priritra.code.util.Util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Inputurl extends Activity implements OnClickListener,IDownloadEventsListener {
	/**
	 * Request code for the speech recognizer; onActivityResult acts only on results that carry it.
	 */
	private static final int REQUEST_CODE = 1;  
	private AutoCompleteTextView auto_in_inurl;
	private Button btn_in_input;
	private Button btn_indelete_txt;
	private ImageButton btn_in_speech;
	private LinearLayout engine_dialog;
	private ListView lv_in_history_speek;
	private LinearLayout linear_input;
	private LinearLayout linear_input_speech;
	/**
	 * Text from the "url" extra; the search row under the field submits this value, not what is
	 * currently typed.
	 */
	private String str_url;
	/**
	 * The "wtype" extra, appended unchanged as the Type parameter of every search URL built here.
	 */
	private String str_type;
	private TextView tv_url;
	/**
	 * The launching intent is reused as the result intent, so the extras it arrived with go back
	 * along with wurl, input_flag and name.
	 */
	private Intent mIntent;
	List<String> secondList;
	private static String TAG = "InputurlActivity";
	/**
	 * History rows read from Sqlite in init; the history adapter and the text watcher both read
	 * this list.
	 */
	private List<InputUrlBean> list_inputUrlBeanFirst;
	private List<InputUrlBean> list_inputUrlBeanSecond;
	int inputSize;
	private View footer;
	Bitmap bitmap;
	ImageView Iv_Image;
	TextView tv_Name;
	TextView tv_Url;
	TextView tv_delete_item_filename;
	private int index = 1;
    InputUrl_Adatper  inputUrlAdatper;
    LinearLayout linear_input_img;
    Button btndownloadcancel;
	Button btndownloadok;
	Helper helper = new Helper();
	private List<InputUrlBean> temp = null;
	DownloadDao downloadDao = new DownloadDao(this);
	
	/**
	 * Keeps a reference to the list it is given rather than a copy, so row count and contents
	 * follow that list.
	 */
	public class InputUrl_Adatper extends BaseAdapter {
		List<InputUrlBean> list;
		ListView listView;

		public InputUrl_Adatper(ListView listView,
				List<InputUrlBean> rawAllData) {
			this.listView = listView;
			this.list = rawAllData;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		/**
		 * Every row reports id 0, so the item click listener works from the position instead.
		 */
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A row is inflated only when no recycled view is passed in, and its icon container is
		 * sized then; recycled rows keep that size. The image and text views are looked up again
		 * on every call and stored in activity fields, so those fields point at the row bound
		 * last.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				Main init = new Main();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.input_listview_item, null);
				linear_input_img = ((LinearLayout) convertView.findViewById(R.id.linear_input_img));
				// 32 dip is converted to pixels and used as both the height and width of the icon
				// container.
				int size1 = com.priritra.code.util.Util.dip2px(  
						Inputurl.this,  
		                (float)32); 
				if (linear_input_img != null) {
					// 获取当前控件的布局对象
					android.view.ViewGroup.LayoutParams params = linear_input_img
							.getLayoutParams();
					params.height = size1;
					params.width = size1;

					linear_input_img.setLayoutParams(params);

				}
				convertView.setTag(init);

			} else {
				Main init = (Main) convertView.getTag();
			}
			Iv_Image = ((ImageView) convertView
					.findViewById(R.id.iv_web_read));
			tv_Name = (TextView) convertView
					.findViewById(R.id.tv_web_name);
			tv_Url = (TextView) convertView
					.findViewById(R.id.tv_web_url);
			
			if (list != null) {
				// Rows without a stored bitmap show the bundled add_url_icon.
				if(list.get(position).bitmap!= null){
					Iv_Image.setImageBitmap(list.get(position).bitmap);
				}else{
					Iv_Image.setImageBitmap(((BitmapDrawable)getResources().getDrawable(R.drawable.add_url_icon)).getBitmap());
				}
				
				tv_Name.setText(list.get(position).getInput_name().toString());
				tv_Url.setText(list.get(position).getInput_url());
			}
			return convertView;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(Config.MENU_RANSFER_SCREEN);
		setContentView(R.layout.input_web);
		// Paired with removeDownloadListener in onDestroy, so events stop reaching this activity
		// once it is destroyed.
		EventController.getInstance().addDownloadListener(this);
		init();
		mIntent = getIntent();
		str_type = mIntent.getStringExtra("wtype");
		str_url = mIntent.getStringExtra("url");
		// A non-empty url extra is shown fully selected, so typing replaces it, and the search row
		// is revealed with the text quoted.
		if (!"".equals(str_url)) {
			linear_input.setVisibility(View.VISIBLE);
			auto_in_inurl.setText(str_url);
			auto_in_inurl.selectAll();
			tv_url.setText("搜索\"" + str_url + "\"");
		}
		// Speech input is offered only when some installed activity handles
		// ACTION_RECOGNIZE_SPEECH. Otherwise the button is disabled and its row hidden, so onClick
		// never starts a recognizer that cannot resolve.
		PackageManager pm = getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() != 0) {
			btn_in_speech.setOnClickListener(this);
		} else {
			btn_in_speech.setEnabled(false);// 没有语音识别的activites设置成false
			linear_input_speech.setVisibility(View.GONE);

		}

		// This toggles the soft keyboard 100 ms after creation. It runs on the Timer's own thread,
		// not the UI thread, and the one task ends that thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}
		}, 100);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventController.getInstance().removeDownloadListener(this);
	}

	public void init() {
		auto_in_inurl = (AutoCompleteTextView) findViewById(R.id.auto_in_inurl);
		btn_indelete_txt = (Button) findViewById(R.id.btn_indelete_txt);
		btn_in_input = (Button) findViewById(R.id.btn_in_input);
		btn_in_speech = (ImageButton) findViewById(R.id.btn_in_speech);
		linear_input_speech = (LinearLayout) findViewById(R.id.linear_input_speech);
		lv_in_history_speek = (ListView) findViewById(R.id.lv_in_history_speek);
		lv_in_history_speek.setCacheColorHint(Color.TRANSPARENT);
		btn_in_input.setOnClickListener(this);
		btn_indelete_txt.setOnClickListener(this);
		// Tag 0 tells the touch listener to swap this button's pressed and normal backgrounds; the
		// listener casts the tag to Integer.
		btn_indelete_txt.setTag(0);
		btn_indelete_txt.setOnTouchListener(listener);
		engine_dialog = (LinearLayout) findViewById(R.id.engine_dialog_id);
		engine_dialog.setVisibility(View.GONE);
		linear_input = (LinearLayout) findViewById(R.id.linear_input);
		tv_url = (TextView) findViewById(R.id.tv_url);
		// Submits the prefilled str_url, not the field text. The id parameter is DEFAULT_SEARCH
		// plus one, so a DEFAULT_SEARCH of 0 sends id=1.
		linear_input.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String wurl = Config.INPUT_SEARCH_SERVER + "MobileSearch?Key=YOUR_SEARCH_KEY&id="
						+ (Config.DEFAULT_SEARCH + 1)
						+ "&keyword="
						+ URLEncoder.encode(str_url) + "&Type=" + str_type;
				mIntent.putExtra("wurl", wurl);
				mIntent.putExtra("input_flag", "true");
				mIntent.putExtra("name", str_url);
				setResult(1, mIntent);
				finish();

			}
		});
		
		list_inputUrlBeanFirst = new ArrayList<InputUrlBean>();
		index = 1;
		list_inputUrlBeanFirst = Sqlite.getInstance(this).selectInputUrl(0);
		// temp holds a second reference to the same list object.
		temp = list_inputUrlBeanFirst;
		inputUrlAdatper = new InputUrl_Adatper(lv_in_history_speek,
				list_inputUrlBeanFirst);
		footer = this.getLayoutInflater().inflate(R.layout.footer, null);
		lv_in_history_speek.setAdapter(inputUrlAdatper);
		lv_in_history_speek.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// While the history adapter is set, the row is an InputUrlBean: its typed name fills
				// the field. After a speech result it is the recognized phrase string.
				Object item = lv_in_history_speek.getItemAtPosition(arg2);
				String itemname = item instanceof InputUrlBean ? ((InputUrlBean) item).getInput_name() : item.toString();
				auto_in_inurl.setText(itemname);
				btn_in_input.setText("确定");
			}
		});
		// The action button's label doubles as state: onClick finishes without a result while it
		// reads 取消. Empty or whitespace-only text, such as "  ", trims to "", which sets that
		// label and hides the clear button.
		auto_in_inurl.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String url = auto_in_inurl.getText()
						.toString().trim();
			    if(url.equals("")){
			    	btn_in_input.setText("取消");
			    	btn_indelete_txt.setVisibility(View.GONE);
			    }else{
			    	btn_in_input.setText("确定");
			    	btn_indelete_txt.setVisibility(View.VISIBLE);
			    }
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				list_inputUrlBeanSecond = new ArrayList<InputUrlBean>();
				int inputFirstSize = list_inputUrlBeanFirst.size();
				for(int i = 0; i < inputFirstSize; i++){
					if(list_inputUrlBeanFirst.get(i).getInput_name().contains(s) ||
							list_inputUrlBeanFirst.get(i).getInput_url().contains(s)){
						list_inputUrlBeanSecond.add(list_inputUrlBeanFirst.get(i));
					}
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_in_speech) {
			SLog.d(TAG, "===============yuyin==============555");
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说话，我识别");
			startActivityForResult(intent, REQUEST_CODE);
			SLog.d(TAG, "===============yuyin==============666");

		} else if (view.getId() == R.id.btn_in_input) {
			// Compares against the label last set by the text watcher, the clear button or an item
			// click.
			if (btn_in_input.getText().toString().equals("取消")) {
				finish();
			} else {
				// The trimmed text goes into both the keyword and the name extra. URLEncoder turns
				// "cat dog" into the keyword cat+dog.
				String url1 = auto_in_inurl.getText().toString().trim();
				SLog.d(TAG, "-------------button url1--------------:" + url1);
				String wurl = Config.INPUT_SEARCH_SERVER + "MobileSearch?Key=YOUR_SEARCH_KEY&id="
						+ (Config.DEFAULT_SEARCH + 1)
						+ "&keyword="
						+ URLEncoder.encode(url1) + "&Type=" + str_type;
				SLog.d(TAG, "-------------button wurl--------------:" + wurl);
				mIntent.putExtra("wurl", wurl);
				mIntent.putExtra("input_flag", "true");
				mIntent.putExtra("name", url1);
				setResult(1, mIntent);
				finish();
			}
		}else if(view.getId() == R.id.btn_indelete_txt){
			auto_in_inurl.setText("");
			btn_in_input.setText("取消");
			btn_indelete_txt.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results, and results for other requests, leave the history list in place. A
		// successful one swaps in a plain string adapter, so from then on the item click listener
		// receives Strings.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			secondList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			lv_in_history_speek.setAdapter(new ArrayAdapter<String>(this,
					R.layout.searchinput, secondList));
		}

		lv_in_history_speek.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Returns false so the touch is not consumed and the click listener still fires after
	 * ACTION_UP.
	 */
	private final OnTouchListener listener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			int index = (Integer) v.getTag();
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (index == 0) {
					btn_indelete_txt
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.search_bar_frame_delete_normal));
				}
				break;

			case MotionEvent.ACTION_DOWN:
				if (index == 0) {
					btn_indelete_txt
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.search_bar_frame_delete_down));
				}
				break;

			default:
				break;
			}
			return false;
		}
	};

	@Override
	public void onDownloadEvent(String event, Object data) {
		// Only the finished event is handled; a DownloadItem with a null error message counts as a
		// success.
		if(event.equals("EVT_DOWNLOAD_ON_FINISHED")){
			DownloadItem item = (DownloadItem) data;
			if(item.getErrorMessage() == null){
				// The preference is read as an object and parsed through its string form. With no
				// stored value, the default 3 matches none of the branches, so nothing is shown.
				int nAction = Integer.valueOf(helper.getPreference(Inputurl.this, "PRE_YUNBROWSER", "BEST_TASK_FINISHPROMT", 3).toString());
				 if(nAction == 0)
				 {
					// Passes 1 and the info id to updataInfos, then starts DownloadFinish from
					// Config.showActivity with the download info attached as a Serializable.
					downloadDao.updataInfos(1, item.getDownloadInfo().getId());
			        Intent intent=new Intent();
			      	intent.setClass(Config.showActivity, DownloadFinish.class);
			 	   	Bundle bundle=new Bundle();
			 	   	bundle.putSerializable("DownloadInfo", item.getDownloadInfo());
			 	   	intent.putExtras(bundle);
			 	   	startActivity(intent);
				 }
				 else if(nAction == 2)
				 {

						// Setting 2 takes the same steps as setting 0.
						downloadDao.updataInfos(1, item.getDownloadInfo().getId());
				        Intent intent=new Intent();
				      	intent.setClass(Config.showActivity, DownloadFinish.class);
				 	   	Bundle bundle=new Bundle();
				 	   	bundle.putSerializable("DownloadInfo", item.getDownloadInfo());
				 	   	intent.putExtras(bundle);
				 	   	startActivity(intent);
				 }
				 else if(nAction == 1)
				 {
					 // Setting 1 only shows a short toast and leaves the download record
					 // untouched.
					 Toast.makeText(this, R.string.Main_DownloadFinishedMsg, Toast.LENGTH_SHORT).show();
				 }
				
			}else{
				 // A failed download shows the error toast, whatever the preference is.
				 Toast.makeText(this, getString(R.string.Main_DownloadErrorMsg), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
