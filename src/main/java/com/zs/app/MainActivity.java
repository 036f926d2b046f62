/*
 * Runs the app's main screen: a bottom row of five tabs, a header row of three category items, a
 * title line and a back view, with the current page shown as a fragment inside R.id.content. The
 * static setTabSelection overloads each build one FragmentTransaction: they hide every page held
 * in the static fields, add or re-show the target page and set titles and tab backgrounds. They
 * depend on onCreate having set app and fragmentManager and on initViews having bound the views.
 * The selected index and detail flag live in MyApplication. Startup also downloads a JSON object
 * for the chat address and caches location fixes in LbsPreference.
 */
package com.zs.app;

import amap.map2d.LbsPreference;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.zendato.bjzshospital.R;
import com.zs.service.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.IsNetworkAvailable;

import org.json.JSONException;
import org.json.JSONObject;

import third.SinaToken;

import util.LogUtils;

/**
 * Implements OnClickListener for every tab and header view, AMapLocationListener for location
 * fixes, and Runnable so that setupViews can post it to mHandler.
 */
public class MainActivity extends Activity implements View.OnClickListener,
		AMapLocationListener, Runnable {
	/**
	 * Set to the current activity in onCreate; onLocationChanged reads R.string.city through it.
	 */
	public static Context mContext;

	private Handler mHandler = new Handler();
	/**
	 * Assigned in onCreate; the static selectors read and write the stored index and detail flag
	 * through it, so none of them may run before onCreate.
	 */
	private static MyApplication app;
	private static FragmentManager fragmentManager;

	/**
	 * Pages of the five bottom tabs. setTabSelection(int) creates a new instance and stores it
	 * here on each selection of index 0 to 4.
	 */
	private static FragmentOnline Fragment1;
	private static FragmentTele Fragment2;
	private static FragmentGuahao Fragment3;
	private static FragmentHotdian Fragment4;
	private static FragmentMose Fragment5;

	/**
	 * Pages for indexes 5 to 12, with index 10 using Fragment13 and index 11 using Fragment11.
	 * Apart from Fragment11, each is created once and shown again on later selections.
	 */
	private static BJZSFragment Fragment6;
	private static ZJFragment Fragment7;
	private static MHRSFragment Fragment8;
	private static SBFragment Fragment9;
	private static ZSZJ_List_Fragment Fragment10;
	private static FWFragment Fragment11;
	private static ArticleActivityFragment Fragment12;
	private static ZSSB_List_Fragment Fragment13;
	/**
	 * Detail pages created anew by setTabSelection(int, int) and setTabSelection(int, String);
	 * hideFragments hides them along with the tab pages.
	 */
	private static SWtongFragment mSWtongFragment;
	private static ArticleFragment mArticleFragment;
	private static ArticleActivityFragment mArticleActivityFragment;
	/**
	 * Header items: a click stores a tid in app, reopens index 3 and marks the clicked item
	 * through setBackgShow.
	 */
	private static TextView tv_wczx;
	private static TextView tv_jbzc;
	private static TextView tv_hzzj;
	/**
	 * Back view: visible for every index except 0, and a click on it reselects the stored index.
	 */
	private static TextView black;
	/**
	 * Title line shown by showView for indexes 5 and up, in place of the header row.
	 */
	private static TextView tetle;
	private static LinearLayout top;
	/**
	 * Bottom tab views whose backgrounds showColour switches between the normal and selected
	 * drawables.
	 */
	private static TextView tv_1, tv_2, tv_3, tv_4, tv_5;
	private View ll_online, ll_tele,_ll_guahao,ll_redian,ll_more;
	private static String TAG = "MainActivity";

	/**
	 * Set by exit_sys: false for index 0, true for any other index.
	 */
	private static boolean texit = false;
	/**
	 * Copy of app.isDetailShown() taken in the back view's click before setTabSelection(int)
	 * clears the flag.
	 */
	private static Boolean detailWasShown = false;
	private List<Map<String, Object>> data;
	/**
	 * Value of the "swt" key from the startup JSON. It stays null until AsynContent has finished,
	 * and also when there is no network or parsing fails.
	 */
	private String swt_url;

	/**
	 * Order matters: setupViews starts location updates, initViews binds the static views, and
	 * fragmentManager is set before any setTabSelection call uses them.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// The tab comes back from app.getFragment() below, so the manager restores no old fragments.
		super.onCreate(null);
		// AsynContent starts only when a connection is reported; otherwise swt_url stays null for
		// this activity.
		IsNetworkAvailable it = new IsNetworkAvailable();
		if (!it.isNetworkConnected(this)) {
			Toast.makeText(this, "没有网络连接", 1000).show();
		} else {
			new AsynContent().execute();
		}
		app = (MyApplication) getApplication();
		// Must come before setContentView, because Android rejects window features once content
		// has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		setupViews();
		initViews();
		mContext = this;
		// fragment管理类
		fragmentManager = getFragmentManager();
		// The reused fragments of an earlier activity are not in this manager.
		Fragment1 = null;
		Fragment6 = null;
		Fragment7 = null;
		Fragment8 = null;
		Fragment9 = null;
		Fragment10 = null;
		Fragment12 = null;
		Fragment13 = null;
		// For index 1 this runs setTabSelection(1), then setTabSelection(1, 0, 0), as the phone tab
		// does, which resets the stored index to 0.
		if (app.getFragment() == 1) {
			setTabSelection(1);
			setTabSelection(1, 0, 0);
		} else if(app.getFragment() == 100){
			setTabSelection(1, "http://bft.zoosnet.net/LR/Chatpre.aspx?id=YOUR_CHAT_ACCOUNT_ID&r=app&p=app");
		}else{
		// 设置默认的界面
		setTabSelection(app.getFragment());
		}
		// This overwrites the index that the branch above stored, so the back view's next click
		// selects index 0 unless another selection happens first.
		app.setFragment(0);
	}

	/**
	 * Each intent delivered to this running activity is handed to SinaToken's onNewIntentShareApi.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SinaToken.getInstance(this).onNewIntentShareApi(intent);
	}

	/**
	 * Hides all pages and highlights the tab for tf. For tf 1 it stores index 0 and adds
	 * Fragment1, or shows it if it already exists. Any other tf only hides pages and recolours the
	 * tabs. Unlike setTabSelection(int), it leaves the detail flag and the back view unchanged.
	 */
	public static void setTabSelection(int tf, int i, int j) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		showView(tf);
		showColour(tf);
		switch (tf) {
		case 1:
			app.setFragment(0);
			if (Fragment1 == null) {
				Fragment1 = new FragmentOnline();
				transaction.add(R.id.content, Fragment1);
			} else {
				transaction.show(Fragment1);
			}
			break;
		}
		transaction.commit();
	}

	/**
	 * Main selector: clears the detail flag, shows the back view for every index except 0, stores
	 * tf in app and puts the page for tf into R.id.content. An index outside 0 to 12 still hides
	 * all pages, which leaves the content area empty.
	 */
	public static void setTabSelection(int tf) {
		app.setDetailShown(false);
		if(tf==0){
			black.setVisibility(View.GONE);
		}else{
			black.setVisibility(View.VISIBLE);
		}
		exit_sys(tf);
		// The hides and the add or show are committed together at the end, so they take effect as
		// one change.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		showView(tf);
		// showColour runs after showView, so for index 5 the fixed text set by showView is
		// replaced with R.string.zsgk.
		showColour(tf);
		switch (tf) {
		case 0:
			app.setFragment(0);
			Fragment1 = new FragmentOnline();
			transaction.add(R.id.content, Fragment1);
			break;
		case 1:
			app.setFragment(1);
			Fragment2 = new FragmentTele();
			transaction.add(R.id.content, Fragment2);
			break;
		case 2:
			app.setFragment(2);
			Fragment3 = new FragmentGuahao();
			transaction.add(R.id.content, Fragment3);
			break;
		case 3:
			app.setFragment(3);
			Fragment4 = new FragmentHotdian();
			transaction.add(R.id.content, Fragment4);
			break;
		case 4:
			app.setFragment(4);
			Fragment5 = new FragmentMose();
			transaction.add(R.id.content, Fragment5);
			break;
		case 5:
			app.setFragment(5);
			tetle.setText(R.string.zsgk);
			app.setFragment(5);
			if (Fragment6 == null) {
				Fragment6 = new BJZSFragment();
				transaction.add(R.id.content, Fragment6);
			} else {
				transaction.show(Fragment6);
			}
			break;
		case 6:
			app.setFragment(6);
			if (Fragment7 == null) {
				Fragment7 = new ZJFragment();
				transaction.add(R.id.content, Fragment7);
			} else {
				transaction.show(Fragment7);
			}
			break;
		case 7:
			app.setFragment(7);
			if (Fragment8 == null) {
				Fragment8 = new MHRSFragment();
				transaction.add(R.id.content, Fragment8);
			} else {
				transaction.show(Fragment8);
			}
			break;
		case 8:
			app.setFragment(8);
			tetle.setText(R.string.zssb);
			if (Fragment9 == null) {
				Fragment9 = new SBFragment();
				transaction.add(R.id.content, Fragment9);
			} else {
				transaction.show(Fragment9);
			}
			break;
		case 9:
			app.setFragment(9);
			if (Fragment10 == null) {
				// The title is set only when the fragment is first created. On later selections
				// the title stays as showColour set it for 9, which is R.string.zsfw.
				tetle.setText(R.string.zszj);
				Fragment10 = new ZSZJ_List_Fragment();
				transaction.add(R.id.content, Fragment10);
			} else {
				transaction.show(Fragment10);
			}
			break;
		case 10:
			app.setFragment(10);
			tetle.setText(R.string.zssb);
			if (Fragment13 == null) {
				Fragment13 = new ZSSB_List_Fragment();
				transaction.add(R.id.content, Fragment13);
			} else {
				transaction.show(Fragment13);
			}
			break;
		case 11:
			app.setFragment(11);
			tetle.setText(R.string.zsfw);
			Fragment11 = new FWFragment();
			transaction.add(R.id.content, Fragment11);
			break;
		case 12:
			app.setFragment(12);
			if (Fragment12 == null) {
				tetle.setText(R.string.zsmf);
				Fragment12 = new ArticleActivityFragment();
				transaction.add(R.id.content, Fragment12);
			} else {
				transaction.show(Fragment12);
			}
			break;
		}
		transaction.commit();
	}

	/**
	 * Indexes 0 to 4 show the header row and hide the title line. Every other index, negative ones
	 * included, hides the row and shows the title line.
	 */
	private static void showView(int tf) {
		if (tf == 0 || tf == 1 || tf == 2 || tf == 3 || tf == 4) {
			tetle.setVisibility(View.GONE);
			top.setVisibility(View.VISIBLE);
		} else {
			tetle.setVisibility(View.VISIBLE);
			top.setVisibility(View.GONE);
			switch (tf) {
			// Every selector here calls showColour after this, and for index 5 showColour sets the
			// title to R.string.zsgk.
			case 5:
				tetle.setText("\u95c1\u8de8\u5590\u93cb\u5a5a\u5e4f\u5b84\u677f\u5bf3\u95c1\u8de8\u5595\u9353\u5978\u5d20\u9229\u51a8\ue076");
				break;
			}
		}
	}

	private static void exit_sys(int i) {
		if (i == 0) {
			texit = false;
		} else {
			texit = true;
		}
	}

	/**
	 * Opens a detail page. It sets the detail flag, stores aid in app and adds a new
	 * ArticleFragment for 0, SWtongFragment for 1 or ArticleActivityFragment for 2. The stored tab
	 * index is left as it was, so the back view later reselects the tab that was shown before the
	 * detail page.
	 */
	public static void setTabSelection(int i, int aid) {
		app.setDetailShown(true);
		Log.i(TAG, "index==" + i + "aid==" + aid);
		app.setAit_aid(aid);
		showView(i);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		showColour(i);
		switch (i) {
		case 0:
			mArticleFragment = new ArticleFragment();
			transaction.add(R.id.content, mArticleFragment);
			break;
		case 1:
			mSWtongFragment = new SWtongFragment();
			transaction.add(R.id.content, mSWtongFragment);
			break;
		case 2:
			// showView(2) has shown the header row, so this case switches to the title line and
			// back view itself.
			tetle.setVisibility(View.VISIBLE);
			top.setVisibility(View.GONE);
			tetle.setText(R.string.zsmf);
			black.setVisibility(View.VISIBLE);
			mArticleActivityFragment = new ArticleActivityFragment();
			transaction.add(R.id.content, mArticleActivityFragment);
			break;
		}
		transaction.commit();
		
	}
    
	/**
	 * Stores url in app as SW_URL, then opens a new detail page. It calls neither showView nor
	 * showColour and leaves the stored index unchanged. For 1 it resets tabs two to five to
	 * normal; tv_1 is left to the caller, and onClick marks it selected before calling.
	 */
	public static void setTabSelection(int i, String url) {
		app.setDetailShown(true);
		
		 app.setSW_URL(url);
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏所有fragment
		hideFragments(transaction);
		switch (i) {
		case 0:
			mArticleFragment = new ArticleFragment();
			transaction.add(R.id.content, mArticleFragment);
			break;
		case 1:
			tv_2.setBackgroundResource(R.drawable.btn_main_tab1_normal);
			tv_3.setBackgroundResource(R.drawable.btn_main_tab2_normal);
			tv_4.setBackgroundResource(R.drawable.btn_main_tab3_normal);
			tv_5.setBackgroundResource(R.drawable.btn_main_tab4_normal);
			mSWtongFragment = new SWtongFragment();
			transaction.add(R.id.content, mSWtongFragment);
			break;
		}
		transaction.commit();
	}

	/**
	 * Queues a hide for every non-null page field. Each selector calls this first, so the page it
	 * adds or shows afterwards is the one left visible after the commit.
	 */
	private static void hideFragments(FragmentTransaction transaction) {
		if (mSWtongFragment != null) {
			transaction.hide(mSWtongFragment);
		}
		if (mArticleActivityFragment != null) {
			transaction.hide(mArticleActivityFragment);
		}
		if (mArticleFragment != null) {
			transaction.hide(mArticleFragment);
		}
		if (Fragment1 != null) {
			transaction.hide(Fragment1);
		}
		if (Fragment2 != null) {
			transaction.hide(Fragment2);
		}
		if (Fragment3 != null) {
			transaction.hide(Fragment3);
		}
		if (Fragment4 != null) {
			transaction.hide(Fragment4);
		}
		if (Fragment5 != null) {
			transaction.hide(Fragment5);
		}
		if (Fragment6 != null) {
			transaction.hide(Fragment6);
		}
		if (Fragment7 != null) {
			transaction.hide(Fragment7);
		}
		if (Fragment8 != null) {
			transaction.hide(Fragment8);
		}
		if (Fragment9 != null) {
			transaction.hide(Fragment9);
		}
		if (Fragment10 != null) {
			transaction.hide(Fragment10);
		}
		if (Fragment11 != null) {
			transaction.hide(Fragment11);
		}
		if (Fragment12 != null) {
			transaction.hide(Fragment12);
		}
		if (Fragment13 != null) {
			transaction.hide(Fragment13);
		}
	}

	/**
	 * Binds the static views and registers this activity as their click listener; the selectors
	 * dereference these views, so this must run before any of them.
	 */
	private void initViews() {
		top = (LinearLayout) findViewById(R.id.top);
		tv_1 = (TextView) findViewById(R.id.img_1);
		tv_2 = (TextView) findViewById(R.id.img_2);
		tv_3 = (TextView) findViewById(R.id.img_3);
		tv_4 = (TextView) findViewById(R.id.img_4);
		tv_5 = (TextView) findViewById(R.id.img_5);
		black = (TextView) findViewById(R.id.black);
		tetle = (TextView) findViewById(R.id.tetle);
		ll_online = findViewById(R.id.ll_online);
		ll_tele = findViewById(R.id.ll_tele);
		_ll_guahao = findViewById(R.id.ll_guahao);
		ll_redian = findViewById(R.id.ll_redian);
		ll_more = findViewById(R.id.ll_more);
		tv_wczx = (TextView) findViewById(R.id.tv_wczx_m);
		tv_jbzc = (TextView) findViewById(R.id.tv_jbjc_m);
		tv_hzzj = (TextView) findViewById(R.id.tv_hzzj_m);
		ll_online.setOnClickListener(this);
		ll_tele.setOnClickListener(this);
		_ll_guahao.setOnClickListener(this);
		ll_redian.setOnClickListener(this);
		ll_more.setOnClickListener(this);
		black.setOnClickListener(this);
		tv_wczx.setOnClickListener(this);
		tv_jbzc.setOnClickListener(this);
		tv_hzzj.setOnClickListener(this);
	}

	/**
	 * Resets all three header items to tobbj with white text, then marks item 1, 2 or 3 with
	 * tobbj_n and #EFFA18. Any other code leaves all three unmarked.
	 */
	private void setBackgShow(int code) {
		tv_wczx.setBackgroundResource(R.drawable.tobbj);
		tv_wczx.setTextColor(Color.WHITE);
		tv_jbzc.setBackgroundResource(R.drawable.tobbj);
		tv_jbzc.setTextColor(Color.WHITE);
		tv_hzzj.setBackgroundResource(R.drawable.tobbj);
		tv_hzzj.setTextColor(Color.WHITE);
		if (code == 1) {
			tv_wczx.setBackgroundResource(R.drawable.tobbj_n);
			tv_wczx.setTextColor(Color.parseColor("#EFFA18"));
		} else if (code == 2) {
			tv_jbzc.setBackgroundResource(R.drawable.tobbj_n);
			tv_jbzc.setTextColor(Color.parseColor("#EFFA18"));
		} else if (code == 3) {
			tv_hzzj.setBackgroundResource(R.drawable.tobbj_n);
			tv_hzzj.setTextColor(Color.parseColor("#EFFA18"));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_online:
			tv_1.setBackgroundResource(R.drawable.btn_main_tab0_selected);
			// swt_url is null here until AsynContent has finished, and the value is passed on as
			// SW_URL in app.
			setTabSelection(1,swt_url);
			break;
		case R.id.ll_tele:
			setTabSelection(1);
			break;
			case R.id.ll_guahao://挂号
				setTabSelection(2);
				break;
		case R.id.ll_redian:
			setTabSelection(3);
			break;
			case R.id.ll_more:
				setTabSelection(4);
				break;
		case R.id.black:
			if (app.isDetailShown()) {
				detailWasShown = true;
			}else{
				detailWasShown = false;
			}
			// isDetailShown() must be copied into detailWasShown before this call, because
			// setTabSelection(int) resets it to false. The stored index also changes here to the tab
			// being shown again.
			setTabSelection(
					app.getFragment());
			// The index has just been stored again as itself. For 1 to 8 and 11 it becomes 0
			// unless a detail page was open, so the next click returns to tab 0. Index 10 becomes
			// 8 and 9 becomes 6: from the list at 10, the next click opens SBFragment at index 8.
			// Index 15 is not a case in setTabSelection(int), so it stays 15 until it is mapped to
			// 5 here.
			if (app.getFragment() == 11 || app.getFragment() == 5
					|| app.getFragment() == 7 || app.getFragment() == 6
					|| app.getFragment() == 8 || app.getFragment() == 1
					|| app.getFragment() == 2|| app.getFragment() == 3|| app.getFragment() == 4) {
				if (detailWasShown == true) {
				} else {
					app.setFragment(0);
				}
			} else if (app.getFragment() == 10) {
				app.setFragment(8);
			} else if (app.getFragment() == 15) {
				app.setFragment(5);
			} else if (app.getFragment() == 9) {
				app.setFragment(6);
			}
			break;
		case R.id.tv_wczx_m:
			// Each header item stores its tid ("14", "12" or "15") before index 3 is reselected,
			// which creates a fresh FragmentHotdian after the tid is already set.
			app.setTid("14");
			setTabSelection(3);
			setBackgShow(1);
			break;
		case R.id.tv_jbjc_m:
			app.setTid("12");
			setTabSelection(3);
			setBackgShow(2);
			break;
		case R.id.tv_hzzj_m:
			app.setTid("15");
			setTabSelection(3);
			setBackgShow(3);
			break;

		default:
			break;
		}
	}

	/**
	 * Resets all five tabs to normal, then highlights tv_2 to tv_5 for indexes 1 to 4. Index 0
	 * leaves all five normal, indexes 5 to 9 set the title text, and any other value, such as 10
	 * or 12, highlights tv_1.
	 */
	private static void showColour(int i) {
		tv_1.setBackgroundResource(R.drawable.btn_main_tab0_normal);
		tv_2.setBackgroundResource(R.drawable.btn_main_tab1_normal);
		tv_3.setBackgroundResource(R.drawable.btn_main_tab2_normal);
		tv_4.setBackgroundResource(R.drawable.btn_main_tab3_normal);
		tv_5.setBackgroundResource(R.drawable.btn_main_tab4_normal);
		switch (i) {
		case 0:
			break;
		case 1:
			tv_2.setBackgroundResource(R.drawable.btn_main_tab1_selected);
			break;
		case 2:
			tv_3.setBackgroundResource(R.drawable.btn_main_tab2_selected);
			break;
		case 3:
			tv_4.setBackgroundResource(R.drawable.btn_main_tab3_selected);
			break;
		case 4:
			tv_5.setBackgroundResource(R.drawable.btn_main_tab4_selected);
			break;
		case 5:
			tetle.setText(R.string.zsgk);
			break;
		case 6:
			tetle.setText(R.string.zszj);
			break;
		case 7:
			tetle.setText(R.string.zsjs);
			break;
		case 8:
			tetle.setText(R.string.zssb);
		case 9:
			tetle.setText(R.string.zsfw);
			break;
		default:
			tv_1.setBackgroundResource(R.drawable.btn_main_tab0_selected);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back switches to tab 0 before the exit check. The method always returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setTabSelection(0);
			exitBy2Click();
		}
		return false;
	}

	/**
	 * True during the two seconds after a first back press; a second press while it is true ends
	 * the app.
	 */
	private static Boolean isExit = false;

	/**
	 * A first press sets isExit and schedules a one-shot Timer that clears it after 2000 ms and
	 * then cancels itself. A press inside that window calls finish and System.exit(0). Example:
	 * presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms only open a new window.
	 */
	private void exitBy2Click() {
		Timer tExit = null;
		if (isExit == false) {
			isExit = true;
			tExit = new Timer();
			final Timer timer = tExit;
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
					timer.cancel();
				}
			}, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}
	
	//swt地址
	public class AsynContent extends AsyncTask<Void, Void, String> {

		/**
		 * Runs off the main thread, downloading the address through NetWorkUtil and decoding the
		 * bytes with the platform default charset. onPostExecute then parses the result on the
		 * main thread.
		 */
		protected String doInBackground(Void... voids) {
			byte[] json = new NetWorkUtil().open("http://clinic-portal.example"); 
			return new String(json);
		}

		protected void onPostExecute(String result) {
			json(result);
		}
	}
	/**
	 * Parses param as a JSON object and copies its "swt" string into swt_url. If the text is not
	 * valid JSON or has no "swt" key, the JSONException is printed and swt_url keeps its previous
	 * value.
	 */
	private void json(String param){
		data = new ArrayList<Map<String, Object>>();
		try {
			object = new JSONObject(param);
			swt_url = object.getString("swt");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	JSONObject object = null;
	/**************************************************************************************************************************************/
	// 位置相关
	/**************************************************************************************************************************************/
	private LocationManagerProxy aMapLocManager = null;
	/**
	 * Latest non-null fix received by onLocationChanged.
	 */
	private AMapLocation aMapLocation;
	/**
	 * Count of non-null fixes over this activity's lifetime; it is never reset, and the third fix
	 * stops updates.
	 */
	private int mCount;

	private LbsPreference mLbsPrefer;

	@Override
	public void onLocationChanged(Location arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	/**
	 * Caches the time, longitude and latitude of each non-null fix in LbsPreference, then the
	 * province, city and district when non-empty, so an empty field keeps its older cached value.
	 * A province or city ending in R.string.city has its last character removed, so a
	 * four-character city ending in it is saved as its first three characters.
	 */
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			aMapLocation = amapLocation;
			Double geoLat = amapLocation.getLatitude();
			Double geoLng = amapLocation.getLongitude();
			// 缓存位置信息
			mLbsPrefer.saveTimeTmp(System.currentTimeMillis());
			mLbsPrefer.saveLongitude(String.valueOf(geoLng));
			mLbsPrefer.saveLatitude(String.valueOf(geoLat));

			StringBuffer sb = new StringBuffer();
			sb.append("geoLat:" + geoLat + ",geoLng:" + geoLng
					+ ",location method:" + amapLocation.getProvider());

			if (!TextUtils.isEmpty(amapLocation.getProvince())) {
				String provice = amapLocation.getProvince();
				if (provice.endsWith(mContext.getString(R.string.city))) {
					mLbsPrefer.saveProvince(provice.substring(0,
							provice.length() - 1));
				} else {
					mLbsPrefer.saveProvince(provice);
				}
				sb.append(",province:" + provice);
			}
			if (!TextUtils.isEmpty(amapLocation.getCity())) {
				String city = amapLocation.getCity();
				if (city.endsWith(mContext.getString(R.string.city))) {
					mLbsPrefer.saveCity(city.substring(0, city.length() - 1));
				} else {
					mLbsPrefer.saveCity(city);
				}
				sb.append(",city:" + city);
			}
			if (!TextUtils.isEmpty(amapLocation.getDistrict())) {
				String district = amapLocation.getDistrict();
				mLbsPrefer.saveDistrict(district);
				sb.append(",district:" + district);
			}

			if (!TextUtils.isEmpty(sb.toString())) {
				LogUtils.debug(TAG, sb.toString());
			}

			// Updates are removed at exactly the third fix; stopLocation nulls the proxy, so later
			// calls to it have no effect.
			mCount++;
			if (mCount == 3) {
				stopLocation();
			}
		}
	}

	/**
	 * setupViews, the only place that requests updates, runs from onCreate, so after this pause
	 * updates are not requested again for this instance.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		stopLocation();
	}

	@Override
	protected void onDestroy() {
		// Updates are removed before super.onDestroy runs.
		stopLocation();
		super.onDestroy();
	}

	/**
	 * Gets the preference store and the location proxy, then requests "lbs" updates at least 2000
	 * ms and 10 m apart with this activity as listener. It also posts this Runnable to run after
	 * 12000 ms.
	 */
	private void setupViews() {
		mLbsPrefer = LbsPreference.getInstance(this);
		aMapLocManager = LocationManagerProxy.getInstance(this);
		aMapLocManager.requestLocationUpdates("lbs", 2000,
				10, this);
		mHandler.postDelayed(this, 12000);
	}

	/**
	 * Removes this listener and destroys the proxy, then nulls the field, so repeated calls from
	 * onPause, onDestroy and the third fix do nothing further.
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

	@Override
	public void run() {
	}
}
