/*
 * Shows hospital contact details and share buttons. onCreateView starts AsynContent, which fetches
 * a JSON object whose swt, tel and address fields json stores in fields and shows in the address
 * text. At the same time, initImgPath writes the app icon as a PNG into the cache folder on a
 * worker thread and records its path in mImgPath. Clicks then open a tab with the swt value, dial
 * the phone number, open a route map for the address, or share through the weixin, QQ zone or
 * weibo helpers with that image path. The share actions depend on mImgPath being set, and the
 * contact actions depend on the response having arrived.
 */
package com.zs.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendato.activity.RouteMapActivity;
import com.zendato.bjzshospital.R;
import com.zs.service.NetWorkUtil;

import disk.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.IsNetworkAvailable;

import org.json.JSONException;
import org.json.JSONObject;

import third.QQToken;
import third.SinaToken;
import third.Weixin;

import util.GlobalUtil;

public class FragmentMose extends Fragment implements View.OnClickListener {

	private String TAG = "FragmentHoFragmentMosetdian";
	private static FragmentManager fragmentManager;
	private String tel;
	private String address;
	private String qqhao;
	private String url;
	View messageLayout;
	private View qq, weixin, weibo;
	private View geren_ll, jiuzhen, zhongshan;
	private ListView mListView;
	private String webname;
	private String mImgPath;
	/**
	 * Static, so it is replaced each time a new instance creates its view.
	 */
	private static MyApplication app;
	ProgressDialog proDialog;
	private TextView addre;
	/**
	 * Holds the last parsed server response.
	 */
	JSONObject object = null;
	private static final short ACTION_RENREN = 4;
	private static final short ACTION_SINAWEIBO = 5;
	private static final short ACTION_QZONE = 6;
	private static final short ACTION_TENCENTWEIBO = 7;
	private List<Map<String, Object>> data;
	/**
	 * The worker thread in initImgPath posts its toast here so it runs off that thread.
	 */
	protected Handler mHandler = new Handler();

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		app = (MyApplication) getActivity().getApplication();
		// The Sina share API is set up with the saved state before the fetch or the layout.
		SinaToken.getInstance(getActivity()).oncreateShareApi(getActivity(), savedInstanceState);
		IsNetworkAvailable isNetworkAvailable = new IsNetworkAvailable();
		if (!isNetworkAvailable.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "没有网络连接", 1000).show();
		} else {
			// The task starts before the layout is inflated; onPostExecute runs on the main thread
			// only after onCreateView has returned, so addre is assigned by the time json uses it.
			new AsynContent().execute();
		}
		messageLayout = inflater.inflate(R.layout.frament_mose, container,
				false);
		// The icon file is written in the background, so mImgPath may still be null when the first
		// share button is tapped.
		initImgPath();
		intview();
		return messageLayout;
	}

	private void intview() {
		jiuzhen = messageLayout.findViewById(R.id.jiuzhen_ll);
		jiuzhen.setOnClickListener(this);
		geren_ll = messageLayout.findViewById(R.id.geren_ll);
		geren_ll.setOnClickListener(this);
		zhongshan = messageLayout.findViewById(R.id.zhongshan_ll);
		zhongshan.setOnClickListener(this);
		weixin = messageLayout.findViewById(R.id.weixin_ll);
		weixin.setOnClickListener(this);
		qq = messageLayout.findViewById(R.id.qzone);
		qq.setOnClickListener(this);
		weibo = messageLayout.findViewById(R.id.weibo_ll);
		weibo.setOnClickListener(this);
		qq.setOnClickListener(this);
		addre = (TextView) messageLayout.findViewById(R.id.address);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.geren_ll:
			// url holds the swt field from the response and is null until json has run.
			MainActivity.setTabSelection(1, url);
			break;
		case R.id.zhongshan_ll:
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri
					.parse("tel:" + tel));
			// NEW_TASK lets the dialer start as its own task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.jiuzhen_ll:
			Log.i("tester", "进入");
			Intent intentjiuzhen = new Intent();
			intentjiuzhen.setClass(getActivity(), RouteMapActivity.class);
			// The address from the response goes to RouteMapActivity under the "address" extra.
			intentjiuzhen.putExtra("address", address);
			startActivity(intentjiuzhen);
			break;
		case R.id.weixin_ll:
			// Passing false sends the "pengyouquan" literal to ShareToWX.
			shareToWeixin(false);
			break;
		case R.id.qzone:
			shareToQQZone() ;
			break;
		case R.id.weibo_ll:
			Log.i("tester", "新浪微博监听");
			shareToSina() ;
			break;
		default:
			break;
		}
	}

	public class AsynContent extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void... params) {
			return new String(new NetWorkUtil()
					.open("http://hospital.example"));
		}

		@Override
		protected void onPostExecute(String result) {
			json(result);
		}
	}

	/**
	 * Fields are read in the order swt, tel, address; a missing key throws, and the fields after
	 * it keep their old values. tel is also copied into the application object.
	 */
	private void json(String response) {
		data = new ArrayList<Map<String, Object>>();
		try {
			object = new JSONObject(response);
			url = object.getString("swt");
			tel = object.getString("tel");
			app.setTel(tel);
			address = object.getString("address");
			Log.i(TAG, "--tel======--" + tel + "===" + url + "==" + address);
			addre.setText(address);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates and shows the dialog only while proDialog is null; later calls leave it as it is.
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

	private void closeProgressDialog() {
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}
	}
	
	/**
	 * Needs the cached icon path and shows a toast without sharing if it is not ready yet. Title,
	 * text and link are fixed; the flag picks the last argument passed to ShareToWX.
	 */
	private void shareToWeixin(boolean isWeixin) {
		if (TextUtils.isEmpty(mImgPath)) {
			GlobalUtil.showToast(getActivity(), R.string.share_no_img);
			return;
		}
		String title = getString(R.string.app_name);
		StringBuilder content = new StringBuilder("欢迎访问示例医疗中心!");
		if (isWeixin) {
			Weixin.ShareToWX(getActivity(), title, content.toString(), "http://hospital.example/app.php", mImgPath, "weixin");
		} else {
			Weixin.ShareToWX(getActivity(), title, content.toString(), "http://hospital.example/app.php", mImgPath, "pengyouquan");
		}
	}
	
	private void shareToQQZone() {
		QQToken mQQToken = QQToken.getInstance(getActivity());
		// The token is initialised before isBind is checked. When not bound, login is started and
		// nothing is shared on this tap. mImgPath is passed as it stands.
		mQQToken.initToken(getActivity());
		if (mQQToken.isBind(getActivity())) {
			mQQToken.shareToQQZone(getActivity(), "欢迎访问示例医疗中心!", "http://hospital.example/app.php", mImgPath);

		} else {
			mQQToken.login(getActivity(), false);
		}
	}
	
	private void shareToSina() {
		// Shares only when the weibo client package is installed; otherwise the tap does nothing.
		if (checkApkExist(getActivity(), "com.sina.weibo")) {
			if (TextUtils.isEmpty(mImgPath)) {
				GlobalUtil.showToast(getActivity(), R.string.share_no_img);
				return;
			}
			SinaToken sinaToken = SinaToken.getInstance(getActivity());
			sinaToken.initToken(getActivity());
			StringBuffer content = new StringBuffer();
			// The app name is followed directly by the link, with no separator.
			content.append(getString(R.string.app_name) + "http://hospital.example/app.php");
			sinaToken.shareToWeibo(getActivity(), content.toString(), mImgPath);
		}
	}
	
	/**
	 * getApplicationInfo throws NameNotFoundException when the package is absent.
	 * GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept their data. A
	 * null or empty name gives a toast and false.
	 */
	boolean checkApkExist(Context context, String packageName) {
		boolean result=false; 
			if (packageName != null && !"".equals(packageName)) {
				try {
					context.getPackageManager().getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
					result=true;
				} catch (PackageManager.NameNotFoundException e) {
					result=false;
				}
			} else {
				Toast.makeText(context, "未下载新浪客户端！", 1000).show();
				result=false;
			}
		return result;
	}
	
	private void initImgPath() {
		final FileManager fileManager = FileManager.getInstance(getActivity());
		new Thread(new Runnable() {
			public void run() {
				// The PNG is written first, so the existence check below sees the new file. If
				// writing failed, that failure was only printed, and the file is missing unless an
				// earlier run left one.
				initShareBitmap();
				File imgFile = new File(fileManager.getCacheFolder(),"ic_app.png");
				if (imgFile != null && imgFile.exists() && imgFile.isFile()) {
					// Written on the worker thread and read later by the click handlers on the
					// main thread.
					mImgPath = imgFile.getAbsolutePath();
				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							GlobalUtil.shortToast(getActivity(), R.string.share_no_img);
						}
					});
				}
			}
		}).start();
	}
	
	private void initShareBitmap() {
		try {
			// Decodes the ic_app drawable and overwrites ic_app.png in the cache folder on every
			// call. PNG is lossless, so the quality value 100 has no effect.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_app);
			FileOutputStream out = new FileOutputStream(FileManager
					.getInstance(getActivity()).getCacheFolder()
					.getAbsolutePath()
					+ "/"
					+ "ic_app.png");
			bitmap.compress(
					Bitmap.CompressFormat.PNG,
					100,
					out);
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns "FragmentMose".
	 */
	public String getCurrentClassName() {
		return FragmentMose.class.getSimpleName();
	}

}
