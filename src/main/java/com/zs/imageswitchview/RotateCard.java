package com.zs.imageswitchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The card view of the home screen layout (R.id.card).
 */
public class RotateCard extends View {

	public RotateCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
