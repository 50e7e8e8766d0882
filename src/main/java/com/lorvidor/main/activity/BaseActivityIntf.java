/*
 * Turns a BaseActivity into a screen-specific delegate. create reads the launching intent's "type"
 * extra and returns a LoginActivity for 1, a HuanjiActivity for 2 and a StoreActivity for anything
 * else, or null when the intent has no extras. The base hooks do nothing or return fixed defaults,
 * and bind attaches ButterKnife views to the delegate and keeps the resulting Unbinder.
 */
package com.lorvidor.main.activity;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorvidor.apkstore.activity.StoreActivity;
import com.lorvidor.huanji.activity.HuanjiActivity;
import com.lorvidor.huanji.activity.LoginActivity;
import com.lorvidor.main.base.BaseActivity;

public class BaseActivityIntf {

	public BaseActivity activity;
	public Unbinder unbinder;

	public BaseActivityIntf(BaseActivity activity) {
		this.activity = activity;
	}

	public void onResume() {
	}


	// Picks the screen implementation from the "type" extra of the launching intent.
	public static BaseActivityIntf create(BaseActivity activity) {
		Bundle bundle = activity.getIntent().getExtras();
		if (bundle == null)
			return null;
		BaseActivityIntf intf;
		// getInt returns 0 when "type" is absent, so a bundle without that key falls through to
		// StoreActivity.
		switch (bundle.getInt("type")) {
			case 1:
				intf = new LoginActivity(activity);
				break;
			case 2:
				intf = new HuanjiActivity(activity);
				break;
			default:
				intf = new StoreActivity(activity);
				break;
		}
		return intf;
	}


	public boolean onBackPressed() {
		return false;
	}

	public void bind(Bundle savedInstanceState) {
		unbinder = ButterKnife.bind(this, activity);
	}

	public int getLayoutId() {
		return -1;
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
