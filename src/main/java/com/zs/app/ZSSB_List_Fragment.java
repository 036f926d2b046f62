/*
 * Pull-to-refresh list of articles loaded from the server's list endpoint (tid=2, first page).
 * onCreateView wires the row click and, when online, the refresh listener and AsynContent. The
 * task hides the list behind a progress dialog and fetches JSON in the background. json then turns
 * each entry into a map in data and installs MyAdapter, which binds rows through ViewHolder.
 * Tapping a row parses that row's "aid" string and opens tab 0 with it.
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

public class ZSSB_List_Fragment extends Fragment {

	private LayoutInflater inflater;
	private ListView lv;
	/**
	 * Rows built by json, one map per entry with the keys aid, img, tv_name, tv_jbjc and tv_sbjs.
	 * Null until the first download is parsed, and replaced with a new list on each parse.
	 */
	private List<Map<String, Object>> data;
	RefreshableView refreshableView;
	ProgressDialog proDialog;
	private int aid;
	private String TAG = "ZSSB_List_Fragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View messageLayout = inflater.inflate(R.layout.zssb_list_fragment, container,
				false);
		this.inflater = inflater;
		lv = (ListView) messageLayout.findViewById(R.id.zssb_list);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Reads the id from data by position because getItem returns only the position. A
				// non-numeric aid throws NumberFormatException here.
				String aid_text = (String) data.get(position).get("aid");
				aid = Integer.valueOf(aid_text);
				MainActivity.setTabSelection(0, aid);
			}
		});
		IsNetworkAvailable netWork = new IsNetworkAvailable();
		if (!netWork.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), R.string.toast, 1000).show();
		} else {
			// The refresh view is looked up only in the online branch. Offline it stays null, and
			// no fetch runs and no adapter is set.
			refreshableView = (RefreshableView) messageLayout.findViewById(R.id.refreshable_view);
			refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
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
		return messageLayout;
	}

	private void json(String text) {

		// A new list is made before parsing, so a JSONException partway through keeps the entries
		// parsed so far, and the adapter below is still set with them.
		data = new ArrayList<Map<String, Object>>();
		try {

			JSONArray array = new JSONObject(text).getJSONArray("list");

			Log.i(TAG, "--锟斤拷锟斤拷源--" + array.toString());

			if (array == null) {
				return;
			}

			for (int i = 0; i < array.length(); i++) {
				JSONObject jg = array.getJSONObject(i);

				if (jg != null) {
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("aid", jg.getString("aid"));// id
					// The relative "pic" path is appended to the server root to form the image
					// URL, so "/uploads/a.jpg" becomes the root followed by that path.
					item.put("img", "http://app-server.example"
							+ jg.getString("pic"));// 图片地址
					item.put("tv_name", jg.getString("title"));
					item.put("tv_jbjc", jg.getString("keywords"));
					item.put("tv_sbjs", jg.getString("des"));

					data.add(item);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		lv.setAdapter(new MyAdapter(getActivity()));
	}

	private void showProgressDialog() {
		// Creation and showing both sit inside the null check, so only the first call displays the
		// dialog and later calls do nothing.
		if (proDialog == null) {
			proDialog = new ProgressDialog(getActivity());
			proDialog.setMessage("数据加载中，请稍后....");
			if (!proDialog.isShowing()) {
				proDialog.show();
			}
		}
	}

	private void closeProgressDialog() {
		// Dismisses only a dialog that exists and is showing, so it can be called when none was
		// created.
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}
	}

	// 异步加载内容区
	public class AsynContent extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			// The list is hidden while loading, and onPostExecute shows it again before json fills
			// it.
			refreshableView.setVisibility(View.INVISIBLE);
			showProgressDialog();
		}

		@Override
		protected String doInBackground(Void... p) {

			return new String(new NetWorkUtil().open(//服务器链接
					"http://app-server.example/plus/list.php?tid=2&PageNo=1"));
		}

		@Override
		protected void onPostExecute(String result) {
			closeProgressDialog();
			refreshableView.setVisibility(View.VISIBLE);
			json(result);
		}
	}

	public class MyAdapter extends MyBaseAdapter {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row map; callers read rows from data by index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A row is inflated and its child views cached in a ViewHolder tag only when no
			// recycled view is passed in. Otherwise the recycled row's holder is rebound with the
			// data at this position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.zssb_list_adapter, null);

				holder.img = (ImageView) convertView
						.findViewById(R.id.iv_zjtx_1);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_zjname_1);
				holder.tv_jbjc = (TextView) convertView
						.findViewById(R.id.tv_jbjc);
				holder.tv_sbjs = (TextView) convertView
						.findViewById(R.id.tv_sbjs);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			Log.i("testuser", "position==" + data.get(position).get("aid") + "");
			Log.i("testuser", "position==" + position);
			// Image loading is delegated to showImage from MyBaseAdapter, passing the row's full
			// image URL built in json.
			showImage(holder.img, (String) data.get(position).get("img"), 0, 0,
					0, 1);
			holder.tv_name.setText((String) data.get(position).get("tv_name"));
			holder.tv_jbjc.setText((String) data.get(position).get("tv_jbjc"));
			holder.tv_sbjs.setText((String) data.get(position).get("tv_sbjs"));

			return convertView;
		}

	}

	/**
	 * Holds the four child views of one row, so getView looks them up only when a row is first
	 * inflated.
	 */
	static class ViewHolder {
		public ImageView img;
		public TextView tv_name, tv_jbjc, tv_sbjs;
	}

}
