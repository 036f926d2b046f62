/*
 * Tile screen whose four images open article tabs in MainActivity by ids fetched from the server.
 * When a network connection is present, onCreateView starts AsynContent, which downloads JSON in
 * the background and passes it to json on the UI thread to fill aid_1 to aid_4. Without a
 * connection it shows a toast and the ids stay 0. Clicks go through onClick to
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
import com.zs.service.NetWorkUtil;

import net.IsNetworkAvailable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SBFragment extends Fragment implements View.OnClickListener {
	View messageLayout;
	private LayoutInflater inflater;
	private ImageView sb_1, sb_2, sb_3, sb_4, list_sb_1, ll_1;
	private String TAG = "SBFragment";
	/**
	 * Article ids read from the server. They stay 0 until json succeeds, so a tap before the
	 * download completes passes 0.
	 */
	private int aid_1, aid_2, aid_3, aid_4,aid_5;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		messageLayout = inflater.inflate(R.layout.sb_fragment, container, false);

		IsNetworkAvailable netWork = new IsNetworkAvailable();
		if (!netWork.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(),
					R.string.toast, 1000).show();
		} else {
			new AsynContent().execute();
		}

		this.inflater = inflater;
		intview();
		// This image and list_sb_1 both switch to tab 10 and ignore the ids.
		ll_1 = (ImageView) messageLayout.findViewById(R.id.sb_mose);
		ll_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.setTabSelection(10);
			}
		});
		return messageLayout;
	}

	private void intview() {
		list_sb_1 = (ImageView) messageLayout.findViewById(R.id.list_sb_1);
		sb_1 = (ImageView) messageLayout.findViewById(R.id.sb_1);
		sb_2 = (ImageView) messageLayout.findViewById(R.id.sb_2);
		sb_3 = (ImageView) messageLayout.findViewById(R.id.sb_3);
		sb_4 = (ImageView) messageLayout.findViewById(R.id.sb_4);

		list_sb_1.setOnClickListener(this);
		sb_1.setOnClickListener(this);
		sb_2.setOnClickListener(this);
		sb_3.setOnClickListener(this);
		sb_4.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_sb_1:
			MainActivity.setTabSelection(10);
			break;
		case R.id.sb_1:
			MainActivity.setTabSelection(0, aid_1);
			break;
		case R.id.sb_2:
			MainActivity.setTabSelection(0, aid_2);
			break;
		case R.id.sb_3:
			MainActivity.setTabSelection(0, aid_3);
			break;
		case R.id.sb_4:
			MainActivity.setTabSelection(0, aid_4);
			break;
		}
	}

	private void json(String text) {
		try {

			// Expects {"aid":[...]} with at least four numeric strings. For example,
			// ["12","34","56","78"] gives aid_1=12 through aid_4=78. All four entries are read
			// before any field is set, so a short array throws JSONException and leaves the
			// previous ids. Only JSONException is caught here, so a non-string entry or a
			// non-numeric string throws out of this method.
			JSONArray array = new JSONObject(text).getJSONArray("aid");
			String sb_1_text = (String) array.get(0);
			String sb_2_text = (String) array.get(1);
			String sb_3_text = (String) array.get(2);
			String sb_4_text = (String) array.get(3);
			aid_1 = Integer.valueOf(sb_1_text);
			aid_2 = Integer.valueOf(sb_2_text);
			aid_3 = Integer.valueOf(sb_3_text);
			aid_4 = Integer.valueOf(sb_4_text);

			Log.i(TAG, "--array======--" + array.get(0));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public class AsynContent extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... p) {
			// Runs off the UI thread. onPostExecute then parses on the UI thread, so the aid
			// fields are written only from there.
			return new String(new NetWorkUtil().open(//服务器链接
					"http://app-server.example/app_xjsb.php"));
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i(TAG, result);
			json(result);
		}
	}
}
