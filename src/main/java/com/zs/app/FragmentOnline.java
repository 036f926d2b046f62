/*
 * Shows a 3D carousel of six images with one dot per image. The switch listener highlights the dot
 * for the current image. Tapping an image asks MainActivity for the tab that image stands for.
 */
package com.zs.app;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zendato.bjzshospital.R;
import com.zs.imageswitchview.Image3DSwitchView;
import com.zs.imageswitchview.Image3DView;
import com.zs.imageswitchview.RotateCard;

import java.util.ArrayList;

public class FragmentOnline extends Fragment implements View.OnClickListener{
	private String TAG = "FragmentOnline";
	View messageLayout;
	/**
	 * Dots d1 to d6 match carousel indexes 0 to 5.
	 */
	View  d1,d2,d3,d4,d5,d6;
	ImageView img;
	RotateCard card ;
	private Intent intent;
	private Image3DSwitchView imageSwitchView;
	private Image3DView iv_1, iv_2, iv_3, iv_4, iv_5, iv_6;

	ArrayList<View> views;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		views = new ArrayList<View>() ;
		messageLayout = inflater.inflate(R.layout.ceshi, container, false);
		card=(RotateCard) messageLayout.findViewById(R.id.card) ;
		views = new ArrayList<View>() ;
		initViews();
		imageSwitchView = (Image3DSwitchView) messageLayout.findViewById(R.id.image_switch_view) ;
		// d2 is highlighted in advance to match setCurrentImage(1) below, before any switch
		// callback arrives.
		d2.setBackgroundResource(R.drawable.sqq);
		imageSwitchView.setOnClickListener(this);
		imageSwitchView.setOnImageSwitchListener(new Image3DSwitchView.OnImageSwitchListener() {
			@Override
			public void onImageSwitch(int currentImage) {
				Log.i(TAG, "current image is===== " + currentImage);
				showView(currentImage);
			}
			// All six dots are reset to kqq, then the one for the index gets sqq; for example,
			// index 3 lights d4. An index outside 0 to 5 leaves every dot unlit.
			private void showView(int currentImage) {
				d1.setBackgroundResource(R.drawable.kqq);
				d2.setBackgroundResource(R.drawable.kqq);
				d3.setBackgroundResource(R.drawable.kqq);
				d4.setBackgroundResource(R.drawable.kqq);
				d5.setBackgroundResource(R.drawable.kqq);
				d6.setBackgroundResource(R.drawable.kqq);
				switch (currentImage) {
				case 0:
					d1.setBackgroundResource(R.drawable.sqq);
					break;
				case 1:
					d2.setBackgroundResource(R.drawable.sqq);
					break;
				case 2:
					d3.setBackgroundResource(R.drawable.sqq);
					break;
				case 3:
					d4.setBackgroundResource(R.drawable.sqq);
					break;
				case 4:
					d5.setBackgroundResource(R.drawable.sqq);
					break;
				case 5:
					d6.setBackgroundResource(R.drawable.sqq);
					break;
				}
			}
		});
		// Starts on the second image, index 1.
		imageSwitchView.setCurrentImage(1);
		
		
		return messageLayout;
	}

	private void initViews() {
		iv_1 = (Image3DView) messageLayout.findViewById(R.id.image1);
		iv_2 = (Image3DView) messageLayout.findViewById(R.id.image2);
		iv_3 = (Image3DView) messageLayout.findViewById(R.id.image3);
		iv_4 = (Image3DView) messageLayout.findViewById(R.id.image4);
		iv_5 = (Image3DView) messageLayout.findViewById(R.id.image5);
		iv_6 = (Image3DView) messageLayout.findViewById(R.id.image6);
		
		d1 = messageLayout.findViewById(R.id.dot01_online);
		d2 = messageLayout.findViewById(R.id.dot02_online);
		d3 = messageLayout.findViewById(R.id.dot03_online);
		d4 = messageLayout.findViewById(R.id.dot04_online);
		d5 = messageLayout.findViewById(R.id.dot05_online);
		d6 = messageLayout.findViewById(R.id.dot06_online);
		
		iv_1.setOnClickListener(this);
		iv_2.setOnClickListener(this);
		iv_3.setOnClickListener(this);
		iv_4.setOnClickListener(this);
		iv_5.setOnClickListener(this);
		iv_6.setOnClickListener(this);
	}

	/**
	 * Images 1 to 4 go to tabs 5 to 8, image 5 to tab 11, and image 6 uses the two-argument form
	 * with 2 and 15. The carousel itself is also registered, but its id matches no case.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image1:
			MainActivity.setTabSelection(5);
			break;
		case R.id.image2:
			MainActivity.setTabSelection(6);
			break;
		case R.id.image3: 
			MainActivity.setTabSelection(7);
			break;
		case R.id.image4:
			MainActivity.setTabSelection(8);
			break;
		case R.id.image5:
			MainActivity.setTabSelection(11);
			break;
		case R.id.image6:
			MainActivity.setTabSelection(2,15);
			break;
		default:
			break;
		}
	}

}
