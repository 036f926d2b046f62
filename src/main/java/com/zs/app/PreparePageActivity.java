/*
 * Splash screen that, 1.5 seconds after creation, either shows a four-page guide or goes straight
 * to MainActivity, depending on a per-version flag in the activity's private preferences.
 * setupViews builds the preference key and schedules showGuideImage. On the first launch of a
 * version, showGuideImage clears cached images, inflates the guide pages on a worker thread and
 * hands them back through mHandler to showGuide on the UI thread. Tapping the last guide page
 * stores the flag and leaves, so later launches of the same version skip the guide.
 */
package com.zs.app;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.zendato.bjzshospital.R;
import com.zs.service.CacheService;

import disk.FileManager;

import ui.BaseActivity;
import image.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import ui.AnimationUtil;

import util.GlobalUtil;

public class PreparePageActivity extends BaseActivity {
	
	private ImageView mPrepareImage;
	
	private ViewPager mViewPager;
	private List<View> mGuideList;
	/**
	 * Prefix of the preference key; setupViews appends the version name, so version "2.0" gives
	 * "version_2.0" and a new version name shows the guide again.
	 */
	private String mIsShowGuide = "version_";
	private GuidePagerAdapter mAdapter;
	private SharedPreferences mPreferences;
	
	/**
	 * Created together with the activity on the main thread, so runnables posted to it from the
	 * worker thread in prepare2showGuide run on the UI thread.
	 */
	protected Handler mHandler = new Handler();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		overridePendingTransition(R.anim.in_alpha, R.anim.out_alpha);
		setContentView(R.layout.activity_prepare_page);
		setupViews();
	}
	

	@Override
	protected void setupViews() {
		mPrepareImage = (ImageView) findViewById(R.id.img_prepare);
		mViewPager = (ViewPager) findViewById(R.id.viewpager_prepare);
		
		mIsShowGuide = mIsShowGuide + ((MyApplication)getApplication()).getVersionName();//区别不同的版本
		
		// The 1.5-second delay keeps the splash image on screen before the preference check and
		// the branch to guide or main screen run.
		new Handler().postDelayed(new Runnable() {
		      @Override
		      public void run() {
		    	  showGuideImage();
		      }
		    }, 1500);
	}
	
	
	private void showGuideImage(){
		mPreferences = getPreferences(MODE_PRIVATE);
		if(!mPreferences.getBoolean(mIsShowGuide, false)){
			//清除之前的cache
			FileManager.getInstance(PreparePageActivity.this).clearAllNormalImage();
			// The service gets mode 1 here only while the separate "version_1.3.1" flag is unset,
			// whereas the else branch always starts it with mode 2.
			if(!mPreferences.getBoolean("version_1.3.1", false)){
				CacheService.startService(this, 1);
			}
			prepare2showGuide();
		}else{
			CacheService.startService(this, 2);
			startToMainActivity();
		}
	}
	
	@SuppressLint("InflateParams")
	private void prepare2showGuide(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Looper.prepare();
				mGuideList = new ArrayList<View>();
				mGuideList.add(LayoutInflater.from(PreparePageActivity.this).inflate(R.layout.guide_page_0, null));
				mGuideList.add(LayoutInflater.from(PreparePageActivity.this).inflate(R.layout.guide_page_1, null));
				mGuideList.add(LayoutInflater.from(PreparePageActivity.this).inflate(R.layout.guide_page_2, null));
				mGuideList.add(LayoutInflater.from(PreparePageActivity.this).inflate(R.layout.guide_page_3, null));
				// The ViewPager may only be changed on the UI thread, so the inflated list is
				// passed back through mHandler; the 100 ms delay only defers that step.
				mHandler.postDelayed(new Runnable() {	
					@Override
					public void run() {
						showGuide(mGuideList);
					}
				}, 100);
			}
		}).start();
	}
	
	
	private void showGuide(List<View> list){
		mAdapter = new GuidePagerAdapter(list);
		mViewPager.setAdapter(mAdapter);
		mPrepareImage.setVisibility(View.INVISIBLE);//将启动页隐藏
		mViewPager.setVisibility(View.VISIBLE);
		//点击进入 -- 再次进入将不在出现引导页
		View view = mAdapter.getViewList().get(mAdapter.getCount()-1);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				firstStartMainActivity();
			}
		});
	}
	
	
	private void firstStartMainActivity(){
		//保存启动key值
		SharedPreferences.Editor ed = getPreferences(MODE_PRIVATE).edit();
		ed.putBoolean(mIsShowGuide, true);
		// commit() writes synchronously, so the flag is stored before startMainActivity finishes
		// this activity.
		ed.commit();
		startMainActivity();
	}
	
	public void startMainActivity(){
		startToMainActivity();
	}
	
	
	private void startToMainActivity(){
		GlobalUtil.startActivity(this, MainActivity.class, R.anim.push_left_in, R.anim.push_left_out);
		AnimationUtil.finishActivityAnimation(this);
		finish();
	}

	@Override
	public String getCurrentClassName() {
		return PreparePageActivity.class.getSimpleName();
	}
}
