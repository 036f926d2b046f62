package com.zs.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import cache.CommonDao;

/**
 * Cleans the data cache: type 1 clears it all, type 2 drops entries older than 72 hours.
 * IntentService stops itself once the work is done.
 */
public class CacheService extends IntentService {
	private static final String EXTRA_TYPE = "type";

	public CacheService() {
		super("CacheService");
	}

	public static void startService(Context context, int type) {
		context.startService(new Intent(context, CacheService.class).putExtra(EXTRA_TYPE, type));
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		int type = intent == null ? 0 : intent.getIntExtra(EXTRA_TYPE, 0);
		if (type == 1) {
			CommonDao.getInstance(getApplicationContext()).cleanAll();
		} else if (type == 2) {
			CommonDao.getInstance(getApplicationContext()).cleanDuration();
		}
	}
}
