/*
 * Shows six image tiles and sends each tap to MainActivity. Tiles one to five call
 * setTabSelection(0, id) with an article id fetched from the server, and tile six stores tid "15"
 * in MyApplication and calls setTabSelection(3). onCreateView checks connectivity, then either
 * shows a toast or starts AsynContent, which downloads a JSON body in the background and hands it
 * to json to fill aid_1 to aid_5. Until that has run, each id field holds its default 0, and that
 * is what a tap passes.
 */
package com.zs.app;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class BJZSFragment extends Fragment implements View.OnClickListener {
	View messageLayout;
	ProgressDialog proDialog;
	private static MyApplication app;
	private int aid_1, aid_2, aid_3, aid_4, aid_5, aid_6;
	private ImageView tv_bjzs_1, tv_bjzs_2, tv_bjzs_3, tv_bjzs_4, tv_bjzs_5,
			tv_bjzs_6;
	private View rl_image;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		app = (MyApplication) getActivity().getApplication();
		IsNetworkAvailable isNetworkAvailable = new IsNetworkAvailable();
		boolean hasNetwork = isNetworkAvailable.isNetworkConnected(getActivity());
		// With no connection nothing is fetched during this call, so taps on tiles one to five
		// pass 0.
		if (!hasNetwork) {
			Toast.makeText(getActivity(), R.string.toast, 1000).show();
		} else {
			// Started before inflation; its result only sets int fields and does not touch views,
			// so the order does not matter.
			new AsynContent().execute();// 开启异步线程
		}
		messageLayout = inflater.inflate(R.layout.bjzs_fragment, container,
				false);
		// Any listener, even an empty one, makes rl_image clickable, which is how it consumes
		// taps.
		rl_image = messageLayout.findViewById(R.id.rl_image);
		// 拦截点击，不做处理
		rl_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		intview();
		return messageLayout;

	}

	private void intview() {
		tv_bjzs_1 = (ImageView) messageLayout.findViewById(R.id.tv_bjzs_1);
		tv_bjzs_2 = (ImageView) messageLayout.findViewById(R.id.tv_bjzs_2);
		tv_bjzs_3 = (ImageView) messageLayout.findViewById(R.id.tv_bjzs_3);
		tv_bjzs_4 = (ImageView) messageLayout.findViewById(R.id.tv_bjzs_4);
		tv_bjzs_5 = (ImageView) messageLayout.findViewById(R.id.tv_bjzs_5);
		tv_bjzs_6 = (ImageView) messageLayout.findViewById(R.id.tv_bjzs_6);
		tv_bjzs_1.setOnClickListener(this);
		tv_bjzs_2.setOnClickListener(this);
		tv_bjzs_3.setOnClickListener(this);
		tv_bjzs_4.setOnClickListener(this);
		tv_bjzs_5.setOnClickListener(this);
		tv_bjzs_6.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// For example, a response of {"aid":["12","7","9","3","5"]} makes a tap on tv_bjzs_1 call
		// setTabSelection(0, 12).
		switch (v.getId()) {
		case R.id.tv_bjzs_1:

			MainActivity.setTabSelection(0, aid_1);
			break;
		case R.id.tv_bjzs_2:
			MainActivity.setTabSelection(0, aid_2);
			break;
		case R.id.tv_bjzs_3:
			MainActivity.setTabSelection(0, aid_3);
			break;
		case R.id.tv_bjzs_4:
			MainActivity.setTabSelection(0, aid_4);
			break;
		case R.id.tv_bjzs_5:
			MainActivity.setTabSelection(0, aid_5);
			break;
		case R.id.tv_bjzs_6:
			app.setTid("15");
			MainActivity.setTabSelection(3);
			break;
		default:
			break;
		}
	}

	/**
	 * 解析json，获取aid数组里面存储的id号
	 * 
	 * @param jsonText
	 */
	private void json(String jsonText) {
		// All five array.get calls happen before any field is assigned, so an array shorter than
		// five throws JSONException and leaves every id unchanged. Each entry must be a JSON
		// string, else the cast fails. It must also hold a decimal integer, else Integer.valueOf
		// throws NumberFormatException, which propagates past this catch.
		try {
			JSONObject object = new JSONObject(jsonText);
			JSONArray array = object.getJSONArray("aid");// 从json里面获取aid字段内容
			String aid_1_list = (String) array.get(0);
			String aid_2_list = (String) array.get(1);
			String aid_3_list = (String) array.get(2);
			String aid_4_list = (String) array.get(3);
			String aid_5_list = (String) array.get(4);
			aid_1 = Integer.valueOf(aid_1_list);
			aid_2 = Integer.valueOf(aid_2_list);
			aid_3 = Integer.valueOf(aid_3_list);
			aid_4 = Integer.valueOf(aid_4_list);
			aid_5 = Integer.valueOf(aid_5_list);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 加载数据的时候显示对话框
	 */
	private void showProgressDialog() {
		if (proDialog == null) {
			proDialog = new ProgressDialog(getActivity());
			proDialog.setMessage("数据加载中，请稍后....");
			if (!proDialog.isShowing()) {
				proDialog.show();
			}
		}

	}

	/**
	 * 关闭提示对话框
	 */
	private void closeProgressDialog() {
		if (proDialog != null) {
			if (proDialog.isShowing()) {
				proDialog.dismiss();
			}
		}
	}

	/**
	 * 从网络获取aid
	 * 
	 */
	public class AsynContent extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Void... params) {
			// onPreExecute is empty, so no progress dialog appears for this request.
			NetWorkUtil myh = new NetWorkUtil();
			String path = "http://app.example/app_zsgk.php";
			return new String(myh.open(path));
		}

		@Override
		protected void onPostExecute(String result) {
			json(result);
		}

	}
}
