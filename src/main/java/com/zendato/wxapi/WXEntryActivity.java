/*
 * Receives callbacks from the WeChat SDK and from VIEW links with the bjzs scheme, and sends the
 * user back into the main app. onCreate handles such a link first. setupViews then creates the
 * IWXAPI and passes the starting intent to handleIntent, which calls back onReq or onResp on this
 * object. onNewIntent does the same for later intents and relies on api already existing from
 * setupViews. onResp sends login replies to WeixinToken and share replies to a toast, then closes
 * the activity.
 */
package com.zendato.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zendato.bjzshospital.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import third.WeixinToken;

import ui.BaseActivity;
import util.GlobalUtil;
import util.LogUtils;

/**
 * 微信回调的Activity<br>
 * 1、微信登录认证Resp接口返回码：errCode：<br>
 * 0 : 用户同意<br>
 * -4 : 用户拒绝<br>
 * -1 : 未安装微信或微信版本过低<br>
 * -5 : 不支持<br>
 * -2 ： 用户取消<br>
 * <br>
 * 2、分享的回调接口返回码：errCode：<br>
 * 0 ：成功 返回<br>
 * -4：发送被拒绝<br>
 * -2：发送取消<br>
 * <br>
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private static final String TAG = WXEntryActivity.class.getSimpleName();

	private IWXAPI api;// 微信API

	public static final String EXTRA_FROM_WEIXIN = "weixin";

	/**
	 * 标记从哪里跳转到微信进行分享
	 */
	public static final String EXTRA_WHERE_FROM = "EXTRA_WHERE_FROM";

	@SuppressLint("DefaultLocale")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 通过bjzs协议打开时，跳转到应用的启动界面
		Intent intent = getIntent();
		// The scheme is lowercased so BJZS and bjzs both match. finish() only schedules the close,
		// so setupViews below still runs for such a link.
		if (intent != null
				&& intent.getData() != null
				&& "bjzs".equals(intent.getData().getScheme().toLowerCase())
				&& Intent.ACTION_VIEW.equals(intent.getAction())) {
			Intent launch = getLaunchIntent(getPackageManager(),
					"com.zendato.bjzshospital");
			if (launch != null) {
				startActivity(launch);
			}
			finish();
		}
		setupViews();

	}

	@Override
	protected void setupViews() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID",
				false);
		// 处理第三方Intent
		api.handleIntent(getIntent(), this);
		LogUtils.info(TAG, "setupViews");
	}

	@Override
	protected void onNewIntent(Intent intent) {// 需重写
		super.onNewIntent(intent);
		setIntent(intent);
		// 处理第三方Intent
		api.handleIntent(intent, this);
		LogUtils.info(TAG, "onNewIntent");
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		// The request is only turned into a Bundle for the log; whatever it asks, the reply is to
		// open the app, and the activity stays open when no launch intent is found.
		Bundle bundle = new Bundle();
		req.toBundle(bundle);
		LogUtils.info(TAG, "onReq. bundle = " + bundle);
		Intent launch = getLaunchIntent(getPackageManager(),
				"com.zendato.bjzshospital");
		if (launch != null) {
			startActivity(launch);
			finish();
		}
	}

	/**
	 * 获取启动Intent
	 * 
	 * @param pm
	 * @param appPkg
	 *            应用包名
	 * @return Intent
	 */
	private Intent getLaunchIntent(PackageManager pm, String appPkg) {
		// First asks for the package's launcher intent. Without one, it reads the package info and
		// builds an explicit MAIN intent only when exactly one activity is listed; otherwise, or
		// if a lookup throws, it returns null.
		try {
			Intent launcher = pm.getLaunchIntentForPackage(appPkg);
			if (launcher != null) {
				// cloneFilter keeps only the filter fields (action, data, type, component,
				// categories), so extras and flags are dropped before NEW_TASK and
				// BROUGHT_TO_FRONT are added.
				launcher = launcher.cloneFilter();
				launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				return launcher;
			}

			PackageInfo pkgI = pm.getPackageInfo(appPkg, 0);

			if (pkgI != null && pkgI.activities != null) {
				if (pkgI.activities.length == 1) {
					launcher = new Intent(Intent.ACTION_MAIN);
					launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					launcher.setClassName(pkgI.packageName,
							pkgI.activities[0].name);
					return launcher;
				}
			}
		} catch (Exception e) {
		    GlobalUtil.logE(e.getMessage(), e);
		}
		return null;
	}

	@Override
	public void onResp(BaseResp resp) {
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		// Login replies are picked out by type, not by errCode, so a denied or cancelled login
		// also goes to WeixinToken and never reaches the share toasts.
		if (resp instanceof SendAuth.Resp) {// 请求认证
			WeixinToken.getInstance(this).requestNewestToken(
					(SendAuth.Resp) resp);
			finish();
			return;
		}

		// 分享
		switch (resp.errCode) {// 发送返回值
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			GlobalUtil.shortToast(this, R.string.fail_to_share);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			GlobalUtil.shortToast(this, R.string.cancel_share);
			break;
		case BaseResp.ErrCode.ERR_OK:
			GlobalUtil.shortToast(this, R.string.success_to_share);
			break;
		default:
			GlobalUtil.shortToast(this, R.string.fail_to_share);
			break;
		}
		finish();
	}

	@Override
	public String getCurrentClassName() {
		return WXEntryActivity.class.getSimpleName();
	}

}
