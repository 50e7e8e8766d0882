/*
 * Static startup hook that pre-initializes the analytics SDK, switches it to manual page tracking
 * (matching the activities' onPause/onResume calls), then initializes Constants.
 */
package com.lorvidor.cleaneveryday;

import android.app.Application;

import com.lorvidor.cleaneveryday.ad.Constants;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class CleanApp {
	public static void init(Application application) {
		UMConfigure.preInit(application, "", "");
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
		Constants.init(application);
	}
}
