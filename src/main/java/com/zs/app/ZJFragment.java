/*
 * Tile screen with a list tile and five tiles that open articles in MainActivity by ids fetched
 * from the server. When online, onCreateView starts AsynContent, which downloads JSON in the
 * background and hands it to json on the UI thread to set aid_1 to aid_5. Offline, it shows a
 * toast instead and the ids stay 0. Taps are dispatched by onClick to
 * MainActivity.setTabSelection.
 */
package com.zs.app;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.zendato.bjzshospital.R;
import com.zs.bean.ZJZZ;
import com.zs.service.NetWorkUtil;

import net.IsNetworkAvailable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZJFragment extends Fragment implements View.OnClickListener {

	JSONArray array;
	private LayoutInflater inflater;
	private View messageLayout;
	private ImageView zj_list, zj_1, zj_2, zj_3, zj_4, zj_5;
	private String TAG = "ZJFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		messageLayout = inflater.inflate(R.layout.zjf_fragment, container, false);

		IsNetworkAvailable netWork = new IsNetworkAvailable();
		if (!netWork.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), 
					R.string.toast, 1000).show();
		} else {
			new AsynContent().execute();
		}
		// The task is started before the views are looked up, but its result only sets the aid
		// fields and never touches these views.
		intview();
		return messageLayout;
	}

	private void intview() {
		zj_list = (ImageView) messageLayout.findViewById(R.id.zj_list);
		zj_1 = (ImageView) messageLayout.findViewById(R.id.zj_1);
		zj_2 = (ImageView) messageLayout.findViewById(R.id.zj_2);
		zj_3 = (ImageView) messageLayout.findViewById(R.id.zj_3);
		zj_4 = (ImageView) messageLayout.findViewById(R.id.zj_4);
		zj_5 = (ImageView) messageLayout.findViewById(R.id.zj_5);

		zj_list.setOnClickListener(this);
		zj_1.setOnClickListener(this);
		zj_2.setOnClickListener(this);
		zj_3.setOnClickListener(this);
		zj_4.setOnClickListener(this);
		zj_5.setOnClickListener(this);
	}
	ZJZZ mZJZZ = null;
	/**
	 * Tile ids used by onClick. They are 0 until json succeeds, which is also their value when no
	 * network was found.
	 */
	private int aid_1, aid_2, aid_3, aid_4,aid_5;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// zj_list switches to tab 9, and each numbered tile opens tab 0 with its own id.
		case R.id.zj_list:
			MainActivity.setTabSelection(9);
			break;
		case R.id.zj_1:
			MainActivity.setTabSelection(0, aid_1);
			break;
		case R.id.zj_2:
			MainActivity.setTabSelection(0, aid_2);
			break;
		case R.id.zj_3:
			MainActivity.setTabSelection(0, aid_3);
			break;
		case R.id.zj_4:
			MainActivity.setTabSelection(0, aid_4);
			break;
		case R.id.zj_5:
			MainActivity.setTabSelection(0, aid_5);
			break;
		}
	}

	private void json(String text) {
		try {

			// Expects at least five numeric strings under "aid". For example,
			// ["3","5","8","13","21"] maps to aid_1=3 through aid_5=21. Fewer than five entries
			// throw JSONException before any id is assigned, so the earlier ids remain.
			JSONArray array = new JSONObject(text).getJSONArray("aid");
			String zj_1_text = (String) array.get(0);
			String zj_2_text = (String) array.get(1);
			String zj_3_text = (String) array.get(2);
			String zj_4_text = (String) array.get(3);
			String zj_5_text = (String) array.get(4);
			aid_1 = Integer.valueOf(zj_1_text);
			aid_2 = Integer.valueOf(zj_2_text);
			aid_3 = Integer.valueOf(zj_3_text);
			aid_4 = Integer.valueOf(zj_4_text);
			aid_5 = Integer.valueOf(zj_5_text);

			Log.i(TAG, "--array======--" + array.get(0));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public class AsynContent extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... p) {
			return new String(new NetWorkUtil().open(//服务器链接
					"http://app-server.example/app_zhuanjia.php"));
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i(TAG, result);
			json(result);
		}
	}
}
