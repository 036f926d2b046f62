/*
 * Loads a list of entries from a fixed web address and shows them in a pull-to-refresh list, where
 * a tap on a row passes that row's "aid" to MainActivity. If a connection is found, onCreateView
 * starts AsynContent. Its onPostExecute hands the response to json(). json() rebuilds the shared
 * data list of maps and sets a MyAdapter, which reads data row by row through the fragment's
 * stored inflater. data is filled only by json(), so the adapter and the click listener both rely
 * on it being set first.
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

public class ZSZJ_List_Fragment extends Fragment   {

	private String TAG = "ZSZJ_List_Fragment";
	private ListView lv;
	private List<Map<String, Object>> data;
	private LayoutInflater inflater;
	/**
	 * Holds the id of the last tapped row, parsed from its "aid" string.
	 */
	private int aid;
	ProgressDialog proDialog;
	RefreshableView refreshableView;
	TextView v_1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater
				.inflate(R.layout.zszj_list_fragment, container, false);
		// Kept so MyAdapter.getView can inflate row layouts after onCreateView returns.
		this.inflater = inflater;

		IsNetworkAvailable is = new IsNetworkAvailable();
		boolean ish = is.isNetworkConnected(getActivity());
		// The refresh listener and the load task are set up only when a connection is reported;
		// offline, just the toast is shown.
		if (!ish) {
			Toast.makeText(getActivity(), R.string.toast, 1000).show();
		} else {
			refreshableView = (RefreshableView) v.findViewById(R.id.refreshable_view);
			// The listener waits about a second and then ends the refresh animation; it does not
			// fetch data again.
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
		lv = (ListView) v.findViewById(R.id.zszj_list);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// json() stores "aid" as a String, so it is parsed here; for example "42" becomes
				// 42 and is passed with tab index 0.
				String temp = (String) data.get(position).get("aid");
				aid = Integer.valueOf(temp);
				MainActivity.setTabSelection(0, aid);
			}
		});
		
		return v;

	}

	private void json(String json) {
		// A new list replaces any earlier rows on each call. If a JSONException stops the loop,
		// the rows added before it are kept and still shown.
		data = new ArrayList<Map<String, Object>>();
		JSONArray jsonArray = null;
		try {
			JSONObject jsonobject = new JSONObject(json);
			jsonArray = jsonobject.getJSONArray("list");
			Log.i(TAG, "--锟斤拷锟斤拷源--" + jsonArray.toString());
			if (jsonArray == null) {
				return;
			}

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				if (item != null) {

					Log.i(TAG, i + "--aid--" + item.getString("pic"));
					Log.i(TAG, i + "--title--" + item.getString("title"));
					Log.i(TAG, i + "--pic--" + item.getString("lcjy"));
					Log.i(TAG, i + "--des--" + item.getString("shry"));

					Map<String, Object> item_map = new HashMap<String, Object>();
					item_map.put("img", "http://clinic.example"
							+ item.getString("pic"));
					// Title and short title are joined by two spaces, and getView shows this one
					// string in two text views.
					item_map.put("tv_name",
							item.getString("title") + "  "
									+ item.getString("shorttitle"));
					item_map.put("tv_lcjy", item.getString("lcjy"));
					item_map.put("tv_shry", item.getString("shry"));
					item_map.put("tv_scly", item.getString("scly"));
					item_map.put("aid", item.getString("aid"));
					data.add(item_map);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Placed outside the try, so an adapter is set even when parsing fails part way.
		lv.setAdapter(new MyAdapter(getActivity()));
	}

	public class AsynContent extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			// Hides the list area while the request runs; onPostExecute shows it again.
			refreshableView.setVisibility(View.INVISIBLE);
			showProgressDialog();
		}

		@Override
		protected String doInBackground(Void... arg0) {

			// Always the first page of the same list; no paging is done here.
			String Url = "http://clinic.example/plus/list.php?tid=18&PageNo=1";
			NetWorkUtil net = new NetWorkUtil();
			return new String(net.open(Url));
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, which lets json() set the adapter on lv directly.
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
			// Returns the position itself, not the row's map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Reused rows keep their ViewHolder in the view tag, so the findViewById lookups
			// happen once per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.zszj_list_adapter, null);

				holder.img = (ImageView) convertView
						.findViewById(R.id.iv_zjtx);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_zjname);
				holder.tv_lcjy = (TextView) convertView
						.findViewById(R.id.tv_zjlcjy);
				holder.tv_shry = (TextView) convertView
						.findViewById(R.id.tv_zjshry);
				holder.tv_scly = (TextView) convertView
						.findViewById(R.id.tv_zjscly);
				holder.tv_name_pic = (TextView) convertView
						.findViewById(R.id.zs_list_zj);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Log.i("debug", "position==" + position);
			showImage(holder.img, (String) data.get(position).get("img"),
					0, 0, 0,1);
			holder.tv_name.setText((String) data.get(position).get("tv_name"));
			holder.tv_lcjy
					.setText((String) data.get(position).get("tv_lcjy"));
			holder.tv_shry
					.setText((String) data.get(position).get("tv_shry"));
			holder.tv_scly
					.setText((String) data.get(position).get("tv_scly"));
			holder.tv_name_pic
					.setText((String) data.get(position).get("tv_name"));
			return convertView;
		}
	}

	/**
	 * Caches the child views of one row layout so that getView can rebind them without looking
	 * them up again.
	 */
	static class ViewHolder {
		public TextView tv_name;
		public ImageView img;
		public TextView tv_lcjy;
		public TextView tv_shry;
		public TextView tv_scly;
		public TextView tv_name_pic;
	}

	private void showProgressDialog() {
		// The dialog is created and shown only while proDialog is null; later calls find the kept
		// instance and do nothing.
		if (proDialog == null) {
			proDialog = new ProgressDialog(this.getActivity());
			proDialog.setMessage("数据加载中，请稍后....");
			if (!proDialog.isShowing()) {
				proDialog.show();
			}
		}
	}

	private void closeProgressDialog() {
		// Only dismisses the dialog; proDialog keeps pointing at the same instance.
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}
	}
}
