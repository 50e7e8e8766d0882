/*
 * Drives a main screen with two overlay panels, an interstitial and a recommendation list, each
 * filled by an AppPageFragment built from a page config that StoreAPI.loadPage fetches through
 * util.runAsync. bind hides both panels once the views are bound. onResume shows a panel only when
 * its static Constants flag is set and then clears the flag, so each set shows the panel once. The
 * recommendation panel's select-all, download and close controls act on recommendFragment, and its
 * listener keeps the download button's count current. One StoreReceiver is registered against
 * several filters and unregistered in onDestroy, and leaving the screen takes a second back press.
 */
package com.lorvidor.main.activity;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.lorvidor.apkstore.StoreReceiver;
import com.lorvidor.apkstore.activity.StoreActivity;
import com.lorvidor.main.R;
import com.lorvidor.main.base.BaseActivity;
import com.lorvidor.main.util.Constants;
import com.lorvidor.main.util.UpdateUtil;
import com.lorvidor.main.util.util;
import com.lorvidor.page.fragment.AppPageFragment;
import com.lorvidor.page.util.StoreAPI;
import com.lorvidor.util.LogUtil;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.button.SmoothCheckBox;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.Set;

import org.json.JSONObject;

@SuppressLint("NonConstantResourceId")
public class MainActivityIntf extends BaseActivityIntf {
	/**
	 * Time in ms of the last press that showed the exit toast. Because it starts at 0, the first
	 * press always gives a gap far above 2000 and shows the toast.
	 */
	public long lastBackPressTime = 0;
	/**
	 * Set only by registerReceivers; while it is null, unregisterReceivers does nothing.
	 */
	public StoreReceiver storeReceiver;
	@BindView(R.id.tabs)
	public TabLayout mTabLayout;

	@BindView(R.id.interstitialView)
	public LinearLayout mInterstitialView;
	@BindView(R.id.app_interstitialFragment)
	public FrameLayout mAppInterstitialFragment;
	@BindView(R.id.closeInterstitialBtn)
	public AppCompatImageView mCloseInterstitialBtn;

	@BindView(R.id.recommendView)
	public LinearLayout mRecommendView;
	@BindView(R.id.app_fragment)
	public FrameLayout mAppFragment;
	@BindView(R.id.selectAll)
	public LinearLayout mSelectAllBtn;
	@BindView(R.id.selectAllCheck)
	public SmoothCheckBox mSelectAllCheckBox;
	@BindView(R.id.downloadBtn)
	public RoundButton mDownloadBtn;
	@BindView(R.id.closeRecommendBtn)
	public AppCompatImageView mCloseRecommendBtn;

	/**
	 * Null until the first recommend load completes; the click handlers and updateDownloadButton
	 * return early while it is null.
	 */
	public AppPageFragment recommendFragment;
	/**
	 * A new fragment replaces this one each time an interstitial load completes.
	 */
	public AppPageFragment interstitialFragment;

	public MainActivityIntf(BaseActivity activity) {
		super(activity);
	}

	/**
	 * Runs last in bind, after the views are bound and both panels are hidden.
	 */
	public void initViews() {
	}

	private void onInterstitialCloseClick(View view) {
		mInterstitialView.setVisibility(View.GONE);
	}

	private void onSelectAllClick(View view) {
		if (recommendFragment == null) {
			return;
		}
		// The checkbox is made non-clickable in showRecommend, so taps on the row land here;
		// refreshPage receives the new checked state.
		if (mSelectAllCheckBox.isChecked()) {
			mSelectAllCheckBox.setChecked(false);
			recommendFragment.refreshPage(false);
		} else {
			mSelectAllCheckBox.setChecked(true, true);
			recommendFragment.refreshPage(true);
		}
	}

	private void onDownloadClick(View view) {
		// With no selected apps, nothing is installed and the panel stays open.
		if (recommendFragment == null || recommendFragment.getApps().size() == 0) {
			return;
		}
		recommendFragment.installPending();
		mRecommendView.setVisibility(View.GONE);
	}

	private void onRecommendCloseClick(View view) {
		mRecommendView.setVisibility(View.GONE);
	}


	// A second back press within two seconds lets the activity close.
	@Override
	public boolean onBackPressed() {
		// With more than one back-stack entry the press is not consumed here and the double-press
		// check is skipped.
		if (activity.getSupportFragmentManager().getBackStackEntryCount() > 1) {
			return false;
		}
		// The double-press rule applies when logVariant is 1 or the delegate is not a
		// StoreActivity; otherwise the press is returned unconsumed at once.
		if (Constants.logVariant == 1 || !(this instanceof StoreActivity)) {
			long currentTime = System.currentTimeMillis();
			// Example: presses at 10,000 and 11,500 ms are 1,500 apart, under 2,000, so the second
			// one logs the exit and returns false; a press at 12,500 would reset the window and
			// show the toast again.
			if ((currentTime - lastBackPressTime) < 2000) {
				LogUtil.onExit(false);
				return false;
			}
			lastBackPressTime = currentTime;
			ToastUtils.f("再按一次退出!");
			return true;
		}
		return false;
	}

	@Override
	public void bind(Bundle savedInstanceState) {
		// Must run first so the panel views are non-null before the hide calls touch them.
		super.bind(savedInstanceState);
		StatusBarUtils.h(activity, false);
		hideRecommend();
		hideInterstitial();
		StatusBarUtils.o(activity);
		WidgetUtils.c(activity);
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A single unregister removes the receiver from every filter it was registered with.
		unregisterReceivers();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flags are static and cleared after use, so a set flag shows its panel on the next
		// resume only.
		if (Constants.isConfigLoaded) {
			showRecommend();
			Constants.isConfigLoaded = false;
		}
		if (Constants.isReady) {
			showInterstitial();
			Constants.isReady = false;
		}
		// Runs on every resume, whatever the flags are.
		UpdateUtil.getInstance().update(activity);
	}

	// Registers the same receiver once per filter.
	public void registerReceivers() {
		storeReceiver = new StoreReceiver();
		IntentFilter storeIntentFilter = new IntentFilter();
		storeIntentFilter.addAction("android.appwidget.action.APPWIDGET_UPDATE");
		storeIntentFilter.addAction("android.appwidget.action.APPWIDGET_DELETED");
		storeIntentFilter.addAction("android.appwidget.action.APPWIDGET_ENABLED");
		storeIntentFilter.addAction("android.appwidget.action.APPWIDGET_DISABLED");
		storeIntentFilter.addAction("android.appwidget.action.APPWIDGET_OPTIONS_CHANGED");
		activity.registerReceiver(storeReceiver, storeIntentFilter);
		IntentFilter pushIntentFilter = new IntentFilter();
		pushIntentFilter.addAction("com.huawei.intent.action.PUSH_DELAY_NOTIFY");
		pushIntentFilter.addAction("com.huawei.intent.action.PUSH");
		pushIntentFilter.addAction("com.huawei.android.push.intent.REGISTRATION");
		pushIntentFilter.addAction("com.huawei.android.push.intent.RECEIVE");
		activity.registerReceiver(storeReceiver, pushIntentFilter);

		activity.registerReceiver(storeReceiver, _baseFilter());
		activity.registerReceiver(storeReceiver, _networkFilter());
		activity.registerReceiver(storeReceiver, _allFilter());
		activity.registerReceiver(storeReceiver, _packageFilter());
	}

	private IntentFilter _baseFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.BOOT_COMPLETED");
		intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
		intentFilter.addAction("android.intent.action.BATTERY_LOW");
		intentFilter.addAction("android.intent.action.BATTERY_OKAY");
		intentFilter.addAction("android.intent.action.BUG_REPORT");
		intentFilter.addAction("android.intent.action.DATE_CHANGED");
		intentFilter.addAction("android.intent.action.REBOOT");
		intentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
		intentFilter.addAction("android.intent.action.MEDIA_REMOVED");
		return intentFilter;
	}

	private IntentFilter _allFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.TIME_TICK");
		return intentFilter;
	}

	private IntentFilter _networkFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		return intentFilter;
	}

	private IntentFilter _packageFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
		intentFilter.addAction("android.intent.action.PACKAGE_CHANGED");
		intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
		intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
		// Package broadcasts carry a package: data URI, and a filter without a matching data
		// scheme does not match intents that have data.
		intentFilter.addDataScheme("package");
		return intentFilter;
	}

	public void unregisterReceivers() {
		if (activity != null && storeReceiver != null) {
			activity.unregisterReceiver(storeReceiver);
		}
	}


	public void hideInterstitial() {
		mInterstitialView.setVisibility(View.GONE);
	}

	public void hideRecommend() {
		mRecommendView.setVisibility(View.GONE);
	}

	public void showInterstitial() {
		mInterstitialView.setVisibility(View.VISIBLE);

		mCloseInterstitialBtn.setOnClickListener(this::onInterstitialCloseClick);
		// config is passed from doWork to onComplete through the callback's own field; onComplete
		// builds the fragment from whatever doWork stored.
		util.runAsync(activity, new util.APICallIntf() {
			public JSONObject config = null;

			@Override
			public void onComplete() {
				FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
				interstitialFragment = new AppPageFragment();
				interstitialFragment.loadConfig(config, false);
				// replace removes any fragment already in the container, so repeated shows do not
				// stack fragments.
				transaction.replace(R.id.app_interstitialFragment, interstitialFragment);
				transaction.commit();

			}

			@Override
			public void doWork() {
				config = StoreAPI.loadPage("interstitial");
			}
		});
	}

	public void showRecommend() {
		mRecommendView.setVisibility(View.VISIBLE);

		util.runAsync(activity, new util.APICallIntf() {
			public JSONObject config = null;

			@Override
			public void onComplete() {
				FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
				recommendFragment = new AppPageFragment();
				recommendFragment.loadConfig(config, false);
				transaction.replace(R.id.app_fragment, recommendFragment);
				transaction.commit();
				// Sets the label from the new fragment's current selection before the listener
				// below starts tracking changes.
				updateDownloadButton();
				recommendFragment.setListener(new AppPageFragment.AppPageFragmentIntf() {
					@Override
					public void onPageSelected2(int position) {
						// Changing page clears the select-all tick only; the selection itself is
						// not refreshed.
						mSelectAllCheckBox.setChecked(false);
					}

					@Override
					public void onAppCountChanged(boolean appAdded) {
						updateDownloadButton();
					}
				});
			}

			@Override
			public void doWork() {
				config = StoreAPI.loadPage("recommend");
			}
		});
		// These listeners are attached at once, before the page has loaded, so a tap can arrive
		// while recommendFragment is null or still the previous fragment.
		mSelectAllCheckBox.setClickable(false);
		mSelectAllBtn.setOnClickListener(this::onSelectAllClick);
		mDownloadBtn.setOnClickListener(this::onDownloadClick);
		mCloseRecommendBtn.setOnClickListener(this::onRecommendCloseClick);
	}

	public void updateDownloadButton() {
		if (recommendFragment == null) {
			return;
		}
		// Example: three selected apps give "一键下载 (3)", and an empty set gives the bare label.
		Set<?> selected = recommendFragment.getApps();
		if (selected.size() == 0) {
			mDownloadBtn.setText("一键下载");
		} else {
			mDownloadBtn.setText("一键下载 (" + selected.size() + ")");
		}
	}
}
