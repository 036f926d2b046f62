/*
 * Base adapter whose own count, item, id and view methods report an empty list, plus helpers that
 * load images into row ImageViews. Each helper shows a placeholder first (resid, or default_bg
 * when resid is 0) and tags the view with the requested URL. It then asks ImagePool for the image,
 * and the callback draws only if the tag still matches, so a reused row does not show an older
 * row's picture. Empty inputs skip loading, and so does "0" in the helpers that filter their
 * input.
 */
package ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zendato.bjzshospital.R;

import image.ImagePool;

import util.SortUtils;

public class MyBaseAdapter extends BaseAdapter {
	/**
	 * Used for placeholder drawables, including inside the image callbacks.
	 */
	private Context mContext;
	protected ImagePool mImagePool;
	
	public MyBaseAdapter(Context context)
	{
		this.mContext=context;
		this.mImagePool = ImagePool.getInstence(context);
	}
	

	@Override
	public int getCount() {
		// Returns 0, so a list backed by this class directly shows no rows.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	
	protected void showImage(final ImageView imageView,String imageUrl,int imageWidth,int imageHeight,int resid,int requestCount){
		// The filtered, trimmed value is only checked. An empty value or "0" means no image, and
		// the view gets the placeholder.
		final String image_url=SortUtils.filterSpecialChars(imageUrl).trim();
		if(image_url!=null&&!TextUtils.isEmpty(image_url.trim())&&!image_url.equals("0"))
		{
			// Sizes at or below 0 fall back to 300x300; (0, 200) and (-1, -1) both load 300x300.
			int w = imageWidth, h = imageHeight;
            if (w <= 0 || h <= 0) {
                w = h = 300;
            }
            // The placeholder is set before loading, so a reused row does not keep the previous
            // row's picture while it waits.
            if(resid==0)
            	imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_bg));
            else
            	imageView.setImageDrawable(mContext.getResources().getDrawable(resid));
            // The raw imageUrl, not image_url, is both the tag and the load key, so the tag check
            // compares the same string on both sides.
            imageView.setTag(imageUrl);
            mImagePool.loadImage(imageView,imageUrl, w, h, new ImagePool.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String url, ImageView imgView) {																
						if (imageDrawable != null) {
			                  String curentUrl = (String) imageView.getTag();  				
				                // A result is dropped if the row was re-tagged for another URL or
				                // cleared. After drawing, clearing the tag ignores any repeat
				                // callback.
				                if (curentUrl.equals(url)) {
				                    // The fade starts from default_bg even when a custom resid was
				                    // the placeholder.
				                    TransitionDrawable transition = new TransitionDrawable(
				                    		new Drawable[] {
				                    				 mContext.getResources().getDrawable(R.drawable.default_bg),
				                    				 imageDrawable });
				                    imageView.setImageDrawable(transition);
				                    transition.startTransition(150);
				                    imageView.setTag("");
				               }
						}
					}

			},0);
		}
		else
		{
			// No image: the placeholder shows, and a load still pending for this view is not drawn.
			imageView.setTag("");
			imageView.setImageDrawable(mContext.getResources().getDrawable(resid == 0 ? R.drawable.default_bg : resid));
		}
	}
	/**
	 * Unlike showImage, the URL is neither filtered nor checked for "0", and no size is passed to
	 * the pool.
	 */
	protected void showSmallImage(final ImageView imageView,String imageUrl,int resid,int requestCount){
		
		if(!TextUtils.isEmpty(imageUrl))
		{
            if(resid==0)
            	imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_bg));
            else
            	imageView.setImageDrawable(mContext.getResources().getDrawable(resid));
            imageView.setTag(imageUrl);
            mImagePool.loadSmallImage(imageView,imageUrl, new ImagePool.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String url, ImageView imageView) {																
						if (imageDrawable != null) {
			                  String curentUrl = (String) imageView.getTag();  				
				                if (curentUrl.equals(url)) {
				                    TransitionDrawable transition = new TransitionDrawable(
				                    		new Drawable[] {
				                    				 mContext.getResources().getDrawable(R.drawable.default_bg),
				                    				 imageDrawable });
				                    imageView.setImageDrawable(transition);
				                    transition.startTransition(150);
				                    imageView.setTag("");
				               }
						}
					}

			},0);
		}
		else
		{
			imageView.setTag("");
			// resid 0 picks default_bg here as in the loading branch, so both paths show the same
			// placeholder.
			imageView.setImageDrawable(mContext.getResources().getDrawable(resid == 0 ? R.drawable.default_bg : resid));
		}
	}
	
	protected void showBigImage(final  ImageView imageView,String imageId,int imageWidth,int imageHeight,int resid){
		// The filtered id, not the raw input, is what builds the URL.
		final String image_id=SortUtils.filterSpecialChars(imageId).trim();
		if(image_id!=null&&!TextUtils.isEmpty(image_id.trim())&&!image_id.equals("0"))
		{
			int w = imageWidth, h = imageHeight;
            if (w <= 0 || h <= 0) {
                w = h = 300;
            }
            // getUrl turns the id and the resolved size into the URL that becomes the tag and the
            // load key.
            String imageUrl = mImagePool.getUrl(image_id, w, h);
            if(resid == 0){
            	imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_bg));
            }
            else{
            	imageView.setImageDrawable(mContext.getResources().getDrawable(resid));
            }
        	imageView.setTag(imageUrl);
        	// The callback ignores its own view argument and checks the captured imageView
        	// instead.
        	mImagePool.loadBigImage(imageView,imageUrl, w, h, new ImagePool.ImageCallback() {
				
				@Override
				public void imageLoaded(Drawable imageDrawable, String url, ImageView imgView) {
					if (imageDrawable != null) {
		                String curentUrl = (String) imageView.getTag();
		                if (curentUrl.equals(url)) {
		                	//加载动画
		                	 TransitionDrawable transition = new TransitionDrawable(
			                    		new Drawable[] {
			                    				 mContext.getResources().getDrawable(R.drawable.default_bg),
			                    				 imageDrawable });
		                	// Set the drawable is the targetView
		                	imageView.setImageDrawable(transition);
		                	transition.startTransition(150);
		                	imageView.setTag("");
		                }
					}
				}
			},0);
		}
		else
		{
			imageView.setTag("");
			imageView.setImageDrawable(mContext.getResources().getDrawable(resid == 0 ? R.drawable.default_bg : resid));
		}
	}
	
	/**
	 * Handles the id like showBigImage but loads through loadImage and draws the result directly,
	 * with no fade.
	 */
	protected void showListImage(final  ImageView imageView,String imageId,int imageWidth,int imageHeight,int resid){
		final String image_id=SortUtils.filterSpecialChars(imageId).trim();
		if(image_id!=null&&!TextUtils.isEmpty(image_id.trim())&&!image_id.equals("0"))
		{
			int w = imageWidth, h = imageHeight;
            if (w <= 0 || h <= 0) {
                w = h = 300;
            }
            String imageUrl = mImagePool.getUrl(image_id, w, h);
            if(resid == 0){
            	imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_bg));
            }
            else{
            	imageView.setImageDrawable(mContext.getResources().getDrawable(resid));
            }
        	imageView.setTag(imageUrl);
        	mImagePool.loadImage(imageView,imageUrl, w, h, new ImagePool.ImageCallback() {
				
				@Override
				public void imageLoaded(Drawable imageDrawable, String url, ImageView imgView) {
					if (imageDrawable != null) {
		                String curentUrl = (String) imageView.getTag();
		                if (curentUrl.equals(url)) {
		                	// Set the drawable is the targetView
		                	imageView.setImageDrawable(imageDrawable);
		                	// Clearing the tag after drawing makes a repeat callback for this URL
		                	// do nothing.
		                	imageView.setTag("");
		                }
					}
				}
			},0);
		}
		else
		{
			imageView.setTag("");
			imageView.setImageDrawable(mContext.getResources().getDrawable(resid == 0 ? R.drawable.default_bg : resid));
		}
	}
	

}
