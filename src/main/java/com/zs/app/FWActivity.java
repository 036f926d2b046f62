/*
 * Shows a picture slideshow screen. onCreate hides the title bar, keeps the application object,
 * and starts a background task that downloads a list page while a progress dialog is up. When the
 * task finishes, json parses the reply into maps of picture URL, title, description and keywords,
 * and showPade builds one page per picture (at most three) with a caption for each. showPade also
 * inflates a layout whose six bottom buttons return to MainActivity; five of them first store a
 * fragment number on the shared application object. The adapter and page listener read the data
 * and pageViews fields, which showPade fills before attaching them.
 */
package com.zs.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendato.bjzshospital.R;
import com.zs.service.NetWorkUtil;
import com.zs.util.AsyncImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FWActivity extends Activity {

	/**
	 * Static, so every instance of this activity shares one application reference; onCreate sets
	 * it before any click handler can read it.
	 */
	static private MyApplication app;

	ProgressDialog proDialog;
	/**
	 * 滑动的图片集合
	 */
	private List<Map<String, Object>> data;
	/**
	 * 装滑动图片的
	 */
	private ArrayList<View> pageViews;
	/**
	 * 跟视图
	 */
	private ViewGroup main;
	/**
	 * 小圆点的图片
	 */
	private ImageView[] imageViews;
	/**
	 * 装底部标题的
	 */
	private ViewGroup group;
	/**
	 * 底部标题
	 */
	private TextView textView;
	/**
	 * 底部标题集合
	 */
	private TextView[] textViews;
	private ViewPager viewPager;
	private TextView tv_title;
	private TextView tv_des;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before a content view is set; setContentView is only
		// called later, in showPade, after the download.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (MyApplication) getApplication();
		// The network read runs off the main thread; the screen is built only from onPostExecute,
		// back on the UI thread.
		new AsynContent().execute();
	}

	/**
	 * One loader serves every slide; loadDrawable is given the picture URL and the ImageView to
	 * fill.
	 */
	AsyncImageLoader mAsyncImageLoader = new AsyncImageLoader();

	public class AsynContent extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected String doInBackground(Void... params) {
			NetWorkUtil nt = new NetWorkUtil();
			return new String(nt.open("http://www.hospital.example/plus/list.php?tid=3&PageNo=1"));
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is closed before parsing, so it is gone even when the reply yields no
			// slides.
			closeProgressDialog();
			json(result);
		}

	}

	/**
	 * Expects an object whose "list" array holds entries with pic, title, des and keywords. A
	 * JSONException (bad text, no "list", or a missing key in an entry) ends the loop but keeps
	 * the entries already added; if entry 2 lacks "des", data holds entries 0 and 1.
	 */
	private void json(String jsonString) {
		// data is rebuilt on every call, so the adapter and listener read the newest reply.
		data = new ArrayList<Map<String, Object>>();
		JSONArray jsonObjs;
		JSONObject jsonObject;
		try {
			JSONObject jsonObjectAll;
			jsonObjectAll = new JSONObject(jsonString);
			jsonObjs = jsonObjectAll.getJSONArray("list");
			if (jsonObjs == null) {
				return;
			}
			for (int i = 0; i < jsonObjs.length(); i++) {
				jsonObject = jsonObjs.getJSONObject(i);

				if (jsonObject == null) {
					continue;
				}
				Map<String, Object> map = new HashMap<String, Object>();
				// The server sends a path, which is joined to the site root to form a full URL.
				map.put("pic", "http://www.hospital.example" + jsonObject.getString("pic"));
				map.put("title", jsonObject.getString("title"));
				map.put("des", jsonObject.getString("des"));
				map.put("keywords", jsonObject.getString("keywords"));
				data.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Outside the try, so the screen is built even after a parse failure; an empty data list
		// then gives zero pages.
		showPade();

	}

	private void showPade() {
		// Up to three slides, as many as the reply holds.
		String[] img = new String[Math.min(3, data.size())];
		// A reply of five entries gives three slides, one of two gives two. img.length bounds
		// every later loop, so data.get(i) stays in range.
		for (int i = 0; i < img.length; i++) {
			img[i] = (String) data.get(i).get("pic");
		}
		LayoutInflater inflater = getLayoutInflater();

		// 图片
		pageViews = new ArrayList<View>();
		// 每页一张图片
		for (int i = 0; i < img.length; i++) {
			LinearLayout layout = new LinearLayout(this);
			ViewGroup.LayoutParams ltp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			mAsyncImageLoader.loadDrawable((String) data.get(i).get("pic"), imageView);

			layout.addView(imageView, ltp);
			pageViews.add(layout);
		}
		// 长度
		textViews = new TextView[pageViews.size()];
		/**
		 * 最底部框 加文字
		 */
		main = (ViewGroup) inflater.inflate(R.layout.fw_fragment_viewpage, null);
		// Kept in fields so the page listener can update them after each swipe.
		tv_title = (TextView) main.findViewById(R.id.title);
		tv_des = (TextView) main.findViewById(R.id.des);
		// This button returns to MainActivity without storing a fragment number; the other five
		// store 100, 1, 2, 3 and 4.
		TextView tv_1=(TextView) main.findViewById(R.id.fanhui);
		tv_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FWActivity.this, MainActivity.class);
				startActivity(intent);
				// finish removes this activity, so Back from MainActivity does not come back to
				// the slideshow.
				FWActivity.this.finish();
				Log.i("FWActivity", "返回键的监听");
			}
		});
		TextView tv_2=(TextView) main.findViewById(R.id.img_1);
		tv_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FWActivity.this, MainActivity.class);
				startActivity(intent);
				// The number is put on the shared application object, where code outside this
				// class can read it after this activity ends.
				app.setFragment(100);
				FWActivity.this.finish();
				Log.i("FWActivity", "返回键的监听");
			}
		});
		TextView tv_3=(TextView) main.findViewById(R.id.img_2);
		tv_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FWActivity.this, MainActivity.class);
				startActivity(intent);
				app.setFragment(1);
				FWActivity.this.finish();
				Log.i("FWActivity", "返回键的监听");
			}
		});
		TextView tv_4=(TextView) main.findViewById(R.id.img_3);
		tv_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FWActivity.this, MainActivity.class);
				startActivity(intent);
				app.setFragment(2);
				FWActivity.this.finish();
				Log.i("FWActivity", "返回键的监听");
			}
		});
		TextView tv_5=(TextView) main.findViewById(R.id.img_4);
		tv_5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FWActivity.this, MainActivity.class);
				startActivity(intent);
				app.setFragment(3);
				FWActivity.this.finish();
				Log.i("FWActivity", "返回键的监听");
			}
		});
		TextView tv_6=(TextView) main.findViewById(R.id.img_5);
		tv_6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FWActivity.this, MainActivity.class);
				startActivity(intent);
				app.setFragment(4);
				FWActivity.this.finish();
				Log.i("FWActivity", "返回键的监听");
			}
		});
		group = (ViewGroup) main.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) main.findViewById(R.id.guidePages);

		for (int i = 0; i < img.length; i++) {
			textView = new TextView(this);
			// Size and padding are raw pixels (1000 by 120, 80 on each side, 40 on top), while
			// setTextSize(18) is in scaled pixels.
			textView.setLayoutParams(new ViewGroup.LayoutParams(1000, 120));
			textView.setPadding(80, 40, 80, 0);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			// Alpha 0x66 over black gives a translucent dark strip behind the white text.
			textView.setBackgroundColor(0x66000000);
			textView.setTextSize(18);
			textView.setTextColor(Color.WHITE);
			textViews[i] = textView;
			textViews[i].setText((String) data.get(i).get("title"));

			// Captions are added to group in page order, one per slide.
			group.addView((textViews[i]));

		}
		// 配置
		setContentView(main);
		// 添加数据,以及监听
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

	}

	/**
	 * 当前的位置信息
	 * 
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			Log.i("tester", "arg0==" + arg0);
			// The page index is also the data index, because pageViews was built from data entries
			// 0 to n-1 in order.
			tv_title.setText((String) data.get(arg0).get("title"));
			Log.i("tester", "setText==" + data.get(arg0).get("title"));
			tv_des.setText((String) data.get(arg0).get("des"));
		}

	}

	class GuidePageAdapter extends PagerAdapter {

		/**
		 * 数据条数
		 */
		@Override
		public int getCount() {
			return pageViews.size();
		}

		/**
		 * 判断
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so comparing identities
			// matches each page to its key.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			// PagerAdapter's default returns POSITION_UNCHANGED, so existing pages are kept when
			// the adapter reports a change.
			return super.getItemPosition(object);
		}

		/**
		 * 销毁
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		/**
		 * 添加数据
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no adapter state, so restoreState gets nothing to apply.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}

	}

	/**
	 * Only the first call creates and shows the dialog; once proDialog is set, later calls do
	 * nothing.
	 */
	private void showProgressDialog() {
		if (proDialog == null) {
			proDialog = new ProgressDialog(this);
			proDialog.setMessage("数据加载中，请稍后....");
			if (!proDialog.isShowing()) {
				proDialog.show();
			}
		}
	}

	/**
	 * Both checks make this a no-op when the dialog was never created or is already dismissed.
	 */
	private void closeProgressDialog() {
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}
	}
}
