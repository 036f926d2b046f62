/*
 * Fetches the hospital record and opens the phone dialer on its tel value. onCreateView starts the
 * fetch when online, switches MainActivity's tab at once and returns no view. When the response
 * arrives, the dialog closes, json reads tel and tel() launches the dialer.
 */
package com.zs.app;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zs.service.NetWorkUtil;

import net.IsNetworkAvailable;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTele extends Fragment {
	private String tel;

	private TextView tv_tel;
	JSONObject object = null;
	View messageLayout;
	ProgressDialog proDialog;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 判断网络是否连接
		IsNetworkAvailable isNetworkAvailable = new IsNetworkAvailable();
		if (!isNetworkAvailable.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "没有网络连接", 1000).show();
		} else {
			new AsynContent().execute();
		}
		// The tab switch runs right away, before the fetch completes.
		MainActivity.setTabSelection(1, 0, 0) ;
		// Returns no view, so this fragment shows nothing of its own.
		return null;
	}

	public class AsynContent extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected String doInBackground(Void... params) {
			return new String(new NetWorkUtil()
					.open("http://hospital.example"));
		}

		@Override
		protected void onPostExecute(String result) {
			closeProgressDialog();
			json(result);
		}
	}

	/**
	 * ACTION_DIAL fills in the number in the dialer without placing the call.
	 */
	private void tel() {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri
				.parse("tel:" + tel));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * A missing tel key throws before tel() is reached, so the dialer is not opened.
	 */
	private void json(String response) {
		try {
			object = new JSONObject(response);
			tel = object.getString("tel");
			if (object == null) {
				return;
			}
			tel();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void showProgressDialog() {
		if (proDialog == null) {
			proDialog = new ProgressDialog(getActivity());
			proDialog.setMessage("数据加载中，请稍后....");
			if (!proDialog.isShowing()) {
				proDialog.show();
			}
		}
	}

	private void closeProgressDialog() {
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
			
		}
	}
}
