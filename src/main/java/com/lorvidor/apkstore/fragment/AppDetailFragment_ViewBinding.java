/*
 * Connects AppDetailFragment's public view fields to the inflated layout and later clears them.
 * The constructor looks up each required view in source by id and casts it to the field's type,
 * passing a "field '…'" description to findRequiredViewAsType. unbind nulls the same 18 fields
 * plus its own target reference, so it may be called only once per binding.
 */
package com.lorvidor.apkstore.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvidor.apkstore.view.DetailPageHorizontalScrollView;
import com.lorvidor.main.R;
import com.lorvidor.page.MainAppPage;
import com.lorvidor.page.view.DownButton;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

public class AppDetailFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor; unbind sets it to null, and that is how a repeated unbind is
     * detected.
     */
    public AppDetailFragment target;

    @UiThread
    public AppDetailFragment_ViewBinding(AppDetailFragment target, View source) {
        this.target = target;

        // Each id must exist in source with a compatible view type. The string names the field for
        // the error that findRequiredViewAsType reports when it cannot supply the view.
        target.mainAppPage = Utils.findRequiredViewAsType(source, R.id.other_page, "field 'mainAppPage'", MainAppPage.class);
        target.mAppIcon = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'mAppIcon'", RadiusImageView.class);
        target.mAppImagesRoot = Utils.findRequiredViewAsType(source, R.id.app_images_root, "field 'mAppImagesRoot'", DetailPageHorizontalScrollView.class);
        target.mAppImages = Utils.findRequiredViewAsType(source, R.id.app_images, "field 'mAppImages'", LinearLayout.class);
        target.mAppImagesIndicatorPoint = Utils.findRequiredViewAsType(source, R.id.app_images_indicator_point, "field 'mAppImagesIndicatorPoint'", LinearLayout.class);
        target.mAppButton = Utils.findRequiredViewAsType(source, R.id.app_button, "field 'mAppButton'", DownButton.class);
        target.mAppPrivacyAgreement = Utils.findRequiredViewAsType(source, R.id.app_privacyAgreement, "field 'mAppPrivacyAgreement'", TextView.class);
        target.mAppVersionName = Utils.findRequiredViewAsType(source, R.id.app_versionName, "field 'mAppVersionName'", TextView.class);
        target.mAppAuthorName = Utils.findRequiredViewAsType(source, R.id.app_authorName, "field 'mAppAuthorName'", TextView.class);
        target.mAppPermissions = Utils.findRequiredViewAsType(source, R.id.app_permissions, "field 'mAppPermissions'", TextView.class);
        target.mAppDescription = Utils.findRequiredViewAsType(source, R.id.app_description, "field 'mAppDescription'", TextView.class);
        target.mAppArrow = Utils.findRequiredViewAsType(source, R.id.app_arrow, "field 'mAppArrow'", ImageView.class);
        target.mAppRatingScore = Utils.findRequiredViewAsType(source, R.id.app_ratingScore, "field 'mAppRatingScore'", TextView.class);
        target.mAppRatingNum = Utils.findRequiredViewAsType(source, R.id.app_ratingNum, "field 'mAppRatingNum'", TextView.class);
        target.mAppDownCount = Utils.findRequiredViewAsType(source, R.id.app_downCount, "field 'mAppDownCount'", TextView.class);
        target.mAppInfo1 = Utils.findRequiredViewAsType(source, R.id.app_appInfo1, "field 'mAppInfo1'", TextView.class);
        target.mAppInfo2 = Utils.findRequiredViewAsType(source, R.id.app_appInfo2, "field 'mAppInfo2'", TextView.class);
        target.mAppName = Utils.findRequiredViewAsType(source, R.id.app_appName, "field 'mAppName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AppDetailFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so a later call sees null and
        // throws.
        this.target = null;

        // Clearing the fields stops the fragment from holding views after unbind; any code that
        // touches them afterwards gets null.
        target.mainAppPage = null;
        target.mAppIcon = null;
        target.mAppImagesRoot = null;
        target.mAppImages = null;
        target.mAppImagesIndicatorPoint = null;
        target.mAppButton = null;
        target.mAppPrivacyAgreement = null;
        target.mAppVersionName = null;
        target.mAppAuthorName = null;
        target.mAppPermissions = null;
        target.mAppDescription = null;
        target.mAppArrow = null;
        target.mAppRatingScore = null;
        target.mAppRatingNum = null;
        target.mAppDownCount = null;
        target.mAppInfo1 = null;
        target.mAppInfo2 = null;
        target.mAppName = null;
    }
}
