/*
 * Hosts a service tab. onCreateView only launches FWActivity with a slide-in animation, selects
 * tab 0 through MainActivity, and returns no view. The other members form the same pipeline as
 * FWActivity: AsynContent fetches the list, json parses it into data, and showPade builds up to
 * three image pages with captions. showPade installs the result as the host activity's whole
 * content view. Each caption here shows title and description together, and selecting a page
 * rewrites every caption with its own entry's text.
 */
package com.zs.app;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 服务
 * 
 */
public class FWFragment extends Fragment {
	private String TAG = "FWFragment";

	// 滑动的图片集合
	private List<Map<String, Object>> data;
	// 装滑动图片的
	private ArrayList<View> pageViews;
	// 跟视图
	private ViewGroup main;
	// 小圆点的图片
	private ImageView[] imageViews;
	// 装底部标题的
	private ViewGroup group;
	// 底部标题
	private TextView textView;
	// 宽度
	int width;
	// 高度
	int height;
	// 底部标题集合
	private TextView[] textViews;
	private ViewPager viewPager;
	LayoutInflater inflater1;
	View messageLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored in a field, though showPade inflates with the activity's inflater instead.
		inflater1 = inflater;
		statActivity();
		// A static call into MainActivity, selecting tab 0.
		MainActivity.setTabSelection(0);
		// Returning null leaves this fragment with no view of its own.
		return null;
	}

	private void statActivity() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), FWActivity.class);
		startActivity(intent);
		// The transition must come right after startActivity to apply to that launch.
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	// 滑动图的网络请求
	public class AsynContent extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			NetWorkUtil nt = new NetWorkUtil();
			return new String(nt
					.open("http://www.hospital.example/plus/list.php?tid=3&PageNo=1"));
		}

		@Override
		protected void onPostExecute(String result) {
			// Unlike FWActivity there is no progress dialog; the result goes straight to parsing.
			json(result);
		}
	}

	// 解析网络请求及的json数据
	private void json(String jsonString) {
		// Same parsing as FWActivity: an exception ends the loop, keeps the entries already added
		// and still reaches showPade.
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
				map.put("pic",
						"http://www.hospital.example" + jsonObject.getString("pic"));
				map.put("title", jsonObject.getString("title"));
				map.put("des", jsonObject.getString("des"));
				map.put("keywords", jsonObject.getString("keywords"));
				data.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showPade();

	}

	// 显示滑动页
	private void showPade() {
		// Up to three slides, as many as the reply holds.
		String[] img = new String[Math.min(3, data.size())];
		// Five entries give three pages; an empty list gives none and all later loops are skipped.
		for (int i = 0; i < img.length; i++) {
			img[i] = (String) data.get(i).get("pic");
		}
		LayoutInflater inflater = getActivity().getLayoutInflater();

		// 图片
		pageViews = new ArrayList<View>();
		// 每页一张图片
		for (int i = 0; i < img.length; i++) {
			LinearLayout layout = new LinearLayout(getActivity());
			// LinearLayout parameters match the LinearLayout that holds each image.
			LinearLayout.LayoutParams ltp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			mAsyncImageLoader.loadDrawable((String) data.get(i).get("pic"),
					imageView);

			layout.addView(imageView, ltp);
			pageViews.add(layout);
		}

		// 长度
		textViews = new TextView[pageViews.size()];
		/**
		 * 最底部框
		 */
		main = (ViewGroup) inflater.inflate(R.layout.fw_fragment_viewpage,
				null);
		group = (ViewGroup) main.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) main.findViewById(R.id.guidePages);
		// Returning false lets the touch reach the pager's own swipe handling; the listener only
		// logs the view id.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("tester", "" + v.getId());
				return false;
			}
		});

		for (int i = 0; i < img.length; i++) {
			textView = new TextView(getActivity());
			// Fixed pixel size of 250 by 60 with 20 px side padding, smaller than the captions in
			// FWActivity.
			textView.setLayoutParams(new LinearLayout.LayoutParams(250, 60));
			textView.setPadding(20, 0, 20, 0);
			textView.setTextSize(14);
			textView.setTextColor(Color.WHITE);
			textViews[i] = textView;
			// Title and description sit on two lines, e.g. title "A" and des "B" give "A\nB".
			textViews[i].setText(data.get(i).get("title") + "\n"
					+ data.get(i).get("des"));

			group.addView((textViews[i]));

		}
		// 配置
		getActivity().setContentView(main);
		// 添加数据,以及监听
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

	}

	AsyncImageLoader mAsyncImageLoader = new AsyncImageLoader();

	/**
	 * 当前的位置信息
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
			// The selected index is not used; every caption is reset to its own entry's text, so
			// captions look the same after each swipe.
			for (int i = 0; i < textViews.length; i++) {
				textViews[i].setText(data.get(i).get("title") + "\n"
						+ data.get(i).get("des"));
			}
		}

	}

	/**
	 * viewpager适配器
	 */
	class GuidePageAdapter extends PagerAdapter {

		// 数据条数
		@Override
		public int getCount() {
			return pageViews.size();
		}

		// 判断
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page view is its own key, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		// 销毁
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		// 添加数据
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			Log.i("tester", "container=" + arg0 + "==position==" + arg1);
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}

	}
}
