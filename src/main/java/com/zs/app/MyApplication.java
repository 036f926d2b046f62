/*
 * Keeps in-memory state shared across screens for the life of the process: the selected tab index,
 * the detail flag, a chat address, a category tid, an article id and version details read from the
 * package manager. MainActivity writes most of these fields and reads them back on later clicks. A
 * new process starts again from the defaults set in onCreate.
 */
package com.zs.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

public class MyApplication extends Application {

	/**
	 * Stored index behind getFragment and setFragment. MainActivity uses 0 to 12, plus 100 at
	 * startup and 15 in the back view's mapping.
	 */
	private int Jump_sign;
	private String Title_fragment;
	private String SW_URL;
	private String tid;
	private String tel;
	private String swt_url;
	/**
	 * True while a detail page opened by a two-argument MainActivity selector is showing;
	 * setTabSelection(int) clears it.
	 */
	private boolean detailShown;
	private int Ait_aid_int;
	private int Ait_aid;
	public int versionCode;
	public String versionName;
	public static String packageName;
	private Handler mHandler = new Handler();
    /**
     * Static reference to the running instance, assigned in onCreate.
     */
    public static MyApplication mInstance;
    private String WebName = "http://clinic-portal.example";
    private String ColumnList = "/plus/list.php?tid=14&PageNo=1";
	public boolean isDetailShown() {
		return detailShown;
	}

	public void setDetailShown(boolean detailShown) {
		this.detailShown = detailShown;
	}

	public String getSwt_url() {
		return swt_url;
	}

	public void setSwt_url(String swt_url) {
		this.swt_url = swt_url;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getSW_URL() {
		return SW_URL;
	}

	public void setSW_URL(String sW_URL) {
		SW_URL = sW_URL;
	}

	public int getAit_aid_int() {
		return Ait_aid_int;
	}

	public void setAit_aid_int(int ait_aid_int) {
		Ait_aid_int = ait_aid_int;
	}

	public int getAit_aid() {
		return Ait_aid;
	}

	public void setAit_aid(int aid) {
		Ait_aid = aid;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Default state: tab index 0, tid "14" (the same value as the first header item), and
		// detailShown false.
		setFragment(0);
		setTitle_fragment(" ");
		setTid("14");
		setDetailShown(false);
		mInstance = this;
		PackageInfo info = null;
		try {
			// Reads this app's own package information. NameNotFoundException is rethrown
			// unchecked, so a failure ends onCreate before the version fields are set.
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
		versionName = info.versionName;
		versionCode = info.versionCode;
		packageName = info.packageName;
	}

	public String getTitle_fragment() {
		return Title_fragment;
	}

	public void setTitle_fragment(String title_fragment) {
		Title_fragment = title_fragment;
	}

	public int getFragment() {
		return Jump_sign;
	}

	public void setFragment(int jump_sign) {
		Jump_sign = jump_sign;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public Handler getHandler() {
		return mHandler;
	}
}
