/*
 * ButterKnife view binding for MainActivityIntf. The constructor looks up each bound id in source
 * and assigns the view to the matching field, throwing with the quoted field description if the
 * view is missing or has the wrong type. unbind reverses this by nulling those fields and can run
 * only once.
 */
package com.lorvidor.main.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.lorvidor.main.R;
import com.xuexiang.xui.widget.button.SmoothCheckBox;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;

public class MainActivityIntf_ViewBinding implements Unbinder {
	/**
	 * Non-null while bound; unbind clears it, so a second unbind finds null and throws.
	 */
	public MainActivityIntf target;

	@UiThread
	public MainActivityIntf_ViewBinding(MainActivityIntf target, View source) {
		this.target = target;

		// Each lookup must succeed; if any fails, the constructor stops and later fields stay
		// unassigned.
		target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
		target.mInterstitialView = Utils.findRequiredViewAsType(source, R.id.interstitialView, "field 'mInterstitialView'", LinearLayout.class);
		target.mAppInterstitialFragment = Utils.findRequiredViewAsType(source, R.id.app_interstitialFragment, "field 'mAppInterstitialFragment'", FrameLayout.class);
		target.mCloseInterstitialBtn = Utils.findRequiredViewAsType(source, R.id.closeInterstitialBtn, "field 'mCloseInterstitialBtn'", AppCompatImageView.class);
		target.mRecommendView = Utils.findRequiredViewAsType(source, R.id.recommendView, "field 'mRecommendView'", LinearLayout.class);
		target.mAppFragment = Utils.findRequiredViewAsType(source, R.id.app_fragment, "field 'mAppFragment'", FrameLayout.class);
		target.mSelectAllBtn = Utils.findRequiredViewAsType(source, R.id.selectAll, "field 'mSelectAllBtn'", LinearLayout.class);
		target.mSelectAllCheckBox = Utils.findRequiredViewAsType(source, R.id.selectAllCheck, "field 'mSelectAllCheckBox'", SmoothCheckBox.class);
		target.mDownloadBtn = Utils.findRequiredViewAsType(source, R.id.downloadBtn, "field 'mDownloadBtn'", RoundButton.class);
		target.mCloseRecommendBtn = Utils.findRequiredViewAsType(source, R.id.closeRecommendBtn, "field 'mCloseRecommendBtn'", AppCompatImageView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		MainActivityIntf target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Cleared before the fields so that any repeated call is caught by the check above.
		this.target = null;

		// Only the view fields are cleared; the fragments, receiver and back-press time on
		// MainActivityIntf keep their values.
		target.mTabLayout = null;
		target.mInterstitialView = null;
		target.mAppInterstitialFragment = null;
		target.mCloseInterstitialBtn = null;
		target.mRecommendView = null;
		target.mAppFragment = null;
		target.mSelectAllBtn = null;
		target.mSelectAllCheckBox = null;
		target.mDownloadBtn = null;
		target.mCloseRecommendBtn = null;
	}
}
