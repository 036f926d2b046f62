/*
 * Shows a list of hot-topic entries for the current tid, fetched from the server once when the
 * view is created. onCreateView checks the network, then starts AsynContent. AsynContent shows a
 * progress dialog, downloads page 1 in the background, then closes the dialog and hands the text
 * to json. json fills the shared data list and installs MyAdapter, which draws rows from data by
 * position. A row tap reads that row's aid back from data and passes it to
 * MainActivity.setTabSelection.
 */
package com.zs.app;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendato.bjzshospital.R;
import com.zs.bean.HotSpot;
import com.zs.service.NetWorkUtil;
import com.zs.util.RefreshableView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.IsNetworkAvailable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.MyBaseAdapter;

public class FragmentHotdian extends Fragment {
	private String TAG = "FragmentHotdian";
	private LayoutInflater inflater;
	private ListView lv;
	private MyApplication app;
	/**
	 * One map per row with keys img, title, aid and more_name, rebuilt by json; the adapter and
	 * the click handler both index it by list position, so its order must match the rows shown.
	 */
	private List<Map<String, Object>> data;
	private String tid;
	private int aid;
	ProgressDialog proDialog;
	RefreshableView refreshableView;

	/**
	 * Filled by json in step with data, one HotSpot per parsed entry and in the same order.
	 */
	List<HotSpot> mHotSpotList = null;
	HotSpot mHotSpot = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View messageLayout = inflater.inflate(R.layout.abclist, container,
				false);
		// The tid is read once here and built into the request URL, so a later change in the
		// application object is only seen when the view is created again.
		app = (MyApplication) getActivity().getApplication();
		tid = app.getTid();
		this.inflater = inflater;
		lv = (ListView) messageLayout.findViewById(R.id.setting_list);// 活动热点
		IsNetworkAvailable isNetworkAvailable = new IsNetworkAvailable();
		// When offline only a toast appears: no fetch is started, the refresh listener is not
		// installed and data stays null.
		if (!isNetworkAvailable.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), R.string.toast, 1000).show();
		} else {

			refreshableView = (RefreshableView) messageLayout
					.findViewById(R.id.refreshable_view);
			// 下拉刷新只等待片刻后结束，不重新加载数据
			refreshableView
					.setOnRefreshListener(
							new RefreshableView.PullToRefreshListener() {
								@Override
								public void onRefresh() {
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									refreshableView.finishRefreshing();
								}
							}, 0);
			new AsynContent().execute();
		}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// json stores aid as text, so for example "42" is parsed back to 42 here;
				// Integer.valueOf throws NumberFormatException on non-numeric text.
				String aidText = (String) data.get(position).get("aid");
				aid = Integer.valueOf(aidText);
				MainActivity.setTabSelection(0, aid);
			}

		});
		return messageLayout;
	}

	/**
	 * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker, so the
	 * dialog, the parsing and the adapter change all happen on the UI thread.
	 */
	public class AsynContent extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Always asks for page 1 of the list for the tid captured in onCreateView.
			return new String(new NetWorkUtil().open("http://hospital.example/plus/list.php?tid=" + tid + "&PageNo=1"));
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i(TAG, result);
			closeProgressDialog();
			json(result);
		}
	}

	private void json(String response) {
		data = new ArrayList<Map<String, Object>>();
		JSONArray jsonArray = null;
		JSONObject object = null;
		try {
			mHotSpotList = new ArrayList<HotSpot>();
			object = new JSONObject(response);
			// getString throws when typename is absent, which skips straight to the catch, so no
			// rows are parsed but the adapter is still set on an empty list.
			Log.i(TAG, "--typename======--" + object.getString("typename"));
			jsonArray = object.getJSONArray("list");

			if (jsonArray == null) {
				return;
			}
			// A JSONException part-way through the loop keeps the rows already added; later
			// entries are dropped.
			for (int i = 0; i < jsonArray.length(); i++) {
				object = jsonArray.getJSONObject(i);
				if (object != null) {
					mHotSpot = new HotSpot();
					// The server sends pic as a path, so the host prefix is put in front, the same
					// way for the HotSpot and for the row map.
					mHotSpot.setPic("http://hospital.example"+object.getString("pic"));
					mHotSpot.setTitle(object.getString("title"));
					mHotSpot.setAid(object.getInt("aid"));
					mHotSpot.setDes(object.getString("des"));
					mHotSpot.setKeywords(object.getString("keywords"));
					
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("img", "http://hospital.example"+object.getString("pic"));
					map.put("title", object.getString("title"));
					// getString gives the text form of the number, e.g. 42 becomes "42", which the
					// click handler parses back to an int.
					map.put("aid", object.getString("aid"));
					map.put("more_name", object.getString("des"));
					data.add(map);
					mHotSpotList.add(mHotSpot);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A new adapter is installed on every parse; it reads the data field directly, so data
		// must not be replaced without setting the adapter again.
		lv.setAdapter(new MyAdapter(getActivity()));
	}

	public class MyAdapter extends MyBaseAdapter {
		public MyAdapter(Context context) {
			super(context);
		}

		public int getCount() {
			// Row count follows data, which json sets before this adapter is created.
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row map; callers that need row values read data
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled: a new row is inflated and its child views cached in a
			// ViewHolder tag only when no old view is offered.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.moresettings, null);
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

			// showImage comes from MyBaseAdapter; the numeric arguments are passed through as they
			// stand.
			showImage(holder.img, (String) data.get(position).get("img"), 0, 0, 0, 1);
			holder.title.setText((String) data.get(position).get("title"));
			holder.more_name.setText((String) data.get(position).get(
					"more_name"));
			return convertView;
		}
	}
	static class ViewHolder {
		public ImageView img;
		public TextView more_name;
		public TextView title;
	}

	/**
	 * Hides the list while loading. The dialog is created and shown only while proDialog is null,
	 * so only the first call shows it; the isShowing test runs on a dialog that was just created.
	 */
	private void showProgressDialog() {
		refreshableView.setVisibility(View.INVISIBLE);
		if (proDialog == null) {
			proDialog = new ProgressDialog(getActivity());
			proDialog.setMessage("\u93c1\u7248\u5d41\u9354\u72ba\u6d47\u6d93\ue168\u7d1d\u7487\u98ce\u25e2\u935a\ufffd....");
			if (!proDialog.isShowing()) {
				proDialog.show();
			}
		}
	}

	/**
	 * Puts the list back in view whether or not a dialog was showing; refreshableView is set
	 * before the task starts, so it is not null here.
	 */
	private void closeProgressDialog() {
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}
		refreshableView.setVisibility(View.VISIBLE);
	}

}
