/*
 * Base activity that stores the display size in static fields on each creation and picks image
 * heights from the width. It also owns a loading dialog that subclasses drive through the progress
 * helpers. isFinished is cleared in onResume and set in finish(), and the progress helpers leave
 * the dialog alone while it is set. Image helpers tag the ImageView with the requested URL, so a
 * late result is drawn only if the view still wants that URL. Subclasses implement setupViews and
 * getCurrentClassName and may override initGuide, which runs 500 ms after onCreate.
 */
package ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.widget.ImageView;

import com.zendato.bjzshospital.R;

import image.ImagePool;

import ui.dialog.LoadingDialog;

import util.DensityUtils;
import util.DeviceUtil;

public abstract class BaseActivity extends Activity{
	/**
	 * Values for setFinishAnim; only FINISH_FADE changes the finish transition.
	 */
	public static final int FINISH_NO_ANIM = 0;	
	public static final int FINISH_FADE = 1;
	
	protected LoadingDialog mPd;
	/**
	 * -1 matches neither constant, so by default finish() leaves the transition alone.
	 */
	private int mFinishAnim = -1;
	
	//用于显示图片
	public static int IMAGE_LEAST_HEIGHT;//不同屏幕的图片最小高度
    public static int IMAGE_RANDOM_HEIGHT;//不同屏幕的图片最大高度
    /**
     * Static, so they hold the size seen by the most recently created activity; 0 until the first
     * onCreate.
     */
    public static int SCREEN_HEIGHT = 0;//存放屏幕高度
    public static int SCREEN_WIDTH = 0;//存放屏幕宽度
	
	protected ImagePool mImagePool;
	
	//x下拉刷新用
	protected int mPageSize = 21;
	protected int mCurPage = 0;
	
	/**
	 * Created with no looper argument, so it posts to the thread that builds the activity, which
	 * is the main thread.
	 */
	protected Handler mHandler = new Handler();
	
	//是否完成
	protected boolean isFinished;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		//屏幕宽度
		Display display = getWindowManager().getDefaultDisplay();
		SCREEN_HEIGHT = display.getHeight();//屏幕高
		SCREEN_WIDTH = display.getWidth();//屏幕宽
		
		//筛选要显示多少图片在该屏上
		Log.d("BaseActivity", "屏幕高"+SCREEN_HEIGHT+"屏幕宽"+SCREEN_WIDTH);
		// Width bands: below 720 px gives 90/70 dp, below 1280 px gives 110/90 dp, otherwise
		// 130/110 dp. A 1080 px wide screen takes the middle band, converted to pixels by
		// DensityUtils.
		if(SCREEN_WIDTH < 720){
			IMAGE_RANDOM_HEIGHT = DensityUtils.dip2px(this, 90);
			IMAGE_LEAST_HEIGHT = DensityUtils.dip2px(this, 70);
		}
		else if(SCREEN_WIDTH < 1280){
			IMAGE_RANDOM_HEIGHT = DensityUtils.dip2px(this, 110);
			IMAGE_LEAST_HEIGHT = DensityUtils.dip2px(this, 90);
		}
		else{
			IMAGE_RANDOM_HEIGHT = DensityUtils.dip2px(this, 130);
			IMAGE_LEAST_HEIGHT = DensityUtils.dip2px(this, 110);
		}

		mPd = new LoadingDialog(this);
		// Touches outside the dialog do not close it.
		mPd.setCanceledOnTouchOutside(false);
		mImagePool = ImagePool.getInstence(this);		
		DeviceUtil.getAvailableMemory(this);
		getCurrentClassName();
		
		// The post runs initGuide only after onCreate, including a subclass's, has returned.
		mHandler.postDelayed(new Runnable() {			
			@Override
			public void run() {
				initGuide();//首次进入后，显示指引
			}
		}, 500);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the progress helpers each time the activity comes to the front.
		isFinished = false;
	}
	protected void initGuide() {}
	@Override
	protected void onPause(){
		super.onPause();
		// The loading dialog is hidden on every pause, also after finish().
		mPd.dismiss();		
	}
	/**
	 * Not called here; each subclass decides when to build its views.
	 */
	protected abstract void setupViews();
	
    public void finish() {
        super.finish();
        // overridePendingTransition is called right after super.finish() so that it applies to
        // this exit.
        switch(mFinishAnim) {
        
        case FINISH_FADE:
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            break;
            
        case FINISH_NO_ANIM:
        default:
            break;
        }
        // Set last, so progress helpers called during teardown leave the dialog alone.
        isFinished = true;
    }
	
	public void setFinishAnim(int anim) {
	    mFinishAnim = anim;
	}
	
	protected void onDestroy(){
	    super.onDestroy();
	}
	
	protected void setProgressMessage (int resId) {
		if(!isFinished)
			mPd.setMessage(getString(resId));
	}
	
	protected void setProgressMessage (String message) {
		if(!isFinished)
			mPd.setMessage(message);
	}
	
	protected void showProgress() {
		if(!isFinished)
			mPd.show();		
	}
	
	protected void showProgress(String msg) {
		setProgressMessage(msg);
		showProgress();		
	}
	
	protected void hideProgress() {
		if(!isFinished)
			mPd.dismiss();		
	}
	
	protected boolean isShowProgress() {
		// Reports false once finished, even if the dialog is still visible.
		return !isFinished && mPd.isShowing();
	}
	
	public void setProgressOnCancelListener(android.content.DialogInterface.OnCancelListener onCancelListener){
	    mPd.setOnCancelListener(onCancelListener);
	}
	
	protected void showImage(final ImageView imageView,String imageUrl,int w,int h){
        // Loads at sizes 0, 0. An empty URL leaves the view and its tag as they were.
        if (!TextUtils.isEmpty(imageUrl)) {
        	imageView.setTag(imageUrl);
        	mImagePool.loadImage(imageView,imageUrl, 0, 0, new ImagePool.ImageCallback() {
				
				@Override
				public void imageLoaded(Drawable imageDrawable, String url, ImageView imageView) {
					if (imageDrawable != null) {
		                String curentUrl = (String) imageView.getTag();
		                // Drops a result for a URL the view no longer wants, e.g. after the view
		                // was tagged for another URL. Clearing the tag afterwards makes a repeat
		                // callback for the same URL do nothing.
		                if (curentUrl.equals(url)) {
		                	TransitionDrawable td = new TransitionDrawable(
									new Drawable[] {
											new ColorDrawable(Color.TRANSPARENT),
											imageDrawable });
		                	// Set the drawable is the targetView
		                	imageView.setImageDrawable(td);
		                	td.startTransition(100);
		                	imageView.setTag("");
		                }
					}
				}
			},0);
        }
	}
	
	protected void showBigImage(final ImageView imageView,String imageId,int w,int h){
        if (!TextUtils.isEmpty(imageId)) {
        	// Only an exact 0 triggers the default: w=0, h=400 becomes 600x600, while negative
        	// sizes pass through to getUrl.
        	if(w == 0 || h == 0){
        		w = h = 600;
        	}
        	// The URL built from the id and size, not the id itself, becomes the tag the callback
        	// compares.
        	String imageUrl = mImagePool.getUrl(imageId, w, h);
        	imageView.setTag(imageUrl);
        	mImagePool.loadBigImage(imageView,imageUrl, w, h, new ImagePool.ImageCallback() {
				
				@Override
				public void imageLoaded(Drawable imageDrawable, String url, ImageView imageView) {
					if (imageDrawable != null) {
		                String curentUrl = (String) imageView.getTag();
		                if (curentUrl.equals(url)) {
		                	TransitionDrawable td = new TransitionDrawable(
									new Drawable[] {
											new ColorDrawable(Color.TRANSPARENT),
											imageDrawable });
		                	// Set the drawable is the targetView
		                	imageView.setImageDrawable(td);
		                	td.startTransition(100);
		                	imageView.setTag("");
		                }
					}
				}
			},0);
        }
	}
	
	/**
	 * onCreate calls this once per creation.
	 */
	public abstract String getCurrentClassName();

}
