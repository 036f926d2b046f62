/*
 * Shows one article page in a WebView, addressed by the article id held in MyApplication, plus a
 * tappable view that calls MainActivity.setTabSelection with 1 and a chat page address.
 * onCreateView caches the application, inflates the layout, binds views through intview and loads
 * the page. AsynContent is a second way to fill the screen: it shows a progress dialog and
 * downloads the same address through NetWorkUtil in the background. It then reads title and time
 * from the body in json and reloads the page.
 */
package com.zs.app;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendato.bjzshospital.R;
import com.zs.bean.Article;
import com.zs.bean.HotSpot;
import com.zs.service.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleActivityFragment extends Fragment {
	View messageLayout;
	private WebView content;
	private ListView lv;
	private TextView title, time, tv_swt;
	private LayoutInflater inflater;
	/**
	 * Static, so every instance shares it and each onCreateView reassigns it; AsynContent reads
	 * it, so it must be set before the task runs.
	 */
	private static MyApplication app;
	private TextView typename;
	private String TAG = "ArticleFragment";
	ProgressDialog proDialog;
	private List<Map<String, Object>> data;
	List<HotSpot> mHotSpotList = null;// 存储从本地获取的数据
	JSONObject object;
	Article mArticle = null;// 定义一个Article对象

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		app = (MyApplication) getActivity().getApplication();
		messageLayout = inflater.inflate(R.layout.mf_act_fragment, container,
				false);
		this.inflater = inflater;
		// intview has to run before content is used below, because it is what assigns that field.
		intview();
		Log.i(TAG, "app.getAit_aid()====" + app.getAit_aid());
		content.loadUrl("http://app.example/plus/view.php?aid="
				+ app.getAit_aid());
		content.getSettings().setJavaScriptEnabled(true);
		return messageLayout;

	}

	private void intview() {
		title = (TextView) messageLayout.findViewById(R.id.title);
		content = (WebView) messageLayout.findViewById(R.id.content);
		time = (TextView) messageLayout.findViewById(R.id.data);
		tv_swt = (TextView) messageLayout.findViewById(R.id.tv_swt);
		tv_swt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    String url = "http://bft.zoosnet.net/LR/Chatpre.aspx?id=YOUR_CHAT_ID&r=app&p=app";
				MainActivity.setTabSelection(1,url);
			}
		});

	}


	/**
	 * Expects a JSON object with string fields title and time. If the text isn't JSON or a field
	 * is missing, the JSONException is only printed, and title may already be updated when only
	 * time is missing.
	 */
	private void json(String jsonText) {
		data = new ArrayList<Map<String, Object>>();
		try {
			mHotSpotList = new ArrayList<HotSpot>();
			object = new JSONObject(jsonText);
			Log.i(TAG, "我想看的数据" + object.getString("title"));
			title.setText(object.getString("title"));
			time.setText(object.getString("time"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 加载数据的时候显示对话框
	 */
	private void showProgressDialog() {
		// Creates and shows a dialog only while none exists; after the first one, later calls
		// neither recreate nor reshow it.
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
	 * 异步的从网络获取数据，需要写成内部类
	 */
	public class AsynContent extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected String doInBackground(Void... params) {
			Log.i(TAG, "app.getAit_aid()====" + app.getAit_aid_int());
			NetWorkUtil myh = new NetWorkUtil();
			String path = "http://app.example/plus/view.php?aid="
					+ app.getAit_aid();
			return new String(myh.open(path));
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i(TAG, result);
			closeProgressDialog();
			json(result);
			content.loadUrl("http://app.example/plus/view.php?aid="
					+ app.getAit_aid());
		}
	}
}
