/*
 * Shows a settings list of two fixed rows, each an image with a title and a second label. onCreate
 * inflates the layout, lets SinaToken hook its share API into this activity with the saved state,
 * fills data from getData and only then attaches MyAdapter. For every row, MyAdapter's getView
 * reads that list and the inflater field. onNewIntent passes each later intent to SinaToken as
 * well.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendato.bjzshospital.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import third.SinaToken;

/**
 * 
 * 设置fragement里面的界面的activity
 * 
 */
public class MoreSettings extends Activity {
	private ListView lv;
	private LayoutInflater inflater;
	/**
	 * Each row is a map whose "img" value is a drawable id stored as an Integer and whose "title"
	 * and "more_name" values are Strings; getView casts by those exact keys.
	 */
	private List<Map<String, Object>> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.abclist);
		SinaToken.getInstance(this).oncreateShareApi(this, savedInstanceState);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		lv = (ListView) findViewById(R.id.setting_list);
		// data has to be set before setAdapter, because the list asks the adapter for getCount,
		// which calls data.size().
		data = getData();
		lv.setAdapter(new MyAdapter());
	}

	// 使用一个list里面标注listview所显示的文本内容
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("img", R.drawable.a1);
		map.put("title", "aaaaa");
		map.put("more_name", "bbbbb");
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("img", R.drawable.a2);
		map.put("title", "ccccc");
		map.put("more_name", "ddddd");
		list.add(map);
		return list;
	}

	// 嵌套一个内部类继承BaseAdapter
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A null convertView means no recycled row is available, so the row is inflated once
			// and its three child views are cached in a ViewHolder tag; recycled rows then skip
			// findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.moresettings, null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.imagetitle);
				holder.title = (TextView) convertView
						.findViewById(R.id.texttitle);
				holder.more_name = (TextView) convertView
						.findViewById(R.id.textname);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// All three views are rewritten each time because a recycled row still shows the
			// previous position's content.
			holder.img.setBackgroundResource((Integer) data.get(position).get(
					"img"));
			holder.title.setText((String) data.get(position).get("title"));
			holder.more_name.setText((String) data.get(position)
					.get("more_name"));
			return convertView;
		}
	}

	static class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView more_name;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SinaToken.getInstance(this).onNewIntentShareApi(intent);
	}
}
