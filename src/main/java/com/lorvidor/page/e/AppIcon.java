/*
 * Single app cell bound to an app id: update reads pos and aid from a JSON object, looks the app
 * up with AppInfo.getAt and fills the views. toggleSelection, used as the click action, opens the
 * detail page outside select mode, and inside it sets the checkbox from the page's permission
 * check.
 */
package com.lorvidor.page.e;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.apkstore.fragment.AppDetailFragment;
import com.lorvidor.main.R;
import com.lorvidor.main.util.util;
import com.lorvidor.page.MainAppPage;
import com.lorvidor.page.model.AppInfo;
import com.lorvidor.page.model.BaseAppInfo;
import com.lorvidor.page.view.DownButton;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.button.SmoothCheckBox;
import com.xuexiang.xui.widget.imageview.ImageLoader;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;
import com.xuexiang.xui.widget.imageview.strategy.LoadOption;

import org.json.JSONObject;

/**
 * A single app cell with icon, name and size, plus either a download button or a selection
 * checkbox depending on pageConfig.forSelect.
 */
@SuppressLint ({ "NotifyDataSetChanged,SetTextI18n" })
public class AppIcon extends AppElemBase {
    // Shared with AppIcons, whose adapter returns this id for every position.
    public static int layoutId = R.layout.e_appicon;

    public LinearLayout layout = null;
    public RadiusImageView icon;
    public TextView nameView;
    public TextView sizeView;
    public DownButton downButton;
    public SmoothCheckBox checkBox;

    // Both start at -1 and stay negative when data lacks pos or aid, which stops update before any
    // lookup.
    public int pos = -1;
    public int appId = -1;

    public AppIcon(MainAppPage host, String typee, JSONObject datae) { super(host, typee, datae); }

    @Override
    public int getLayoutId() { return layoutId; }

    @Override
    @SuppressLint({"CutPasteId"})
    public ViewGroup createView(View view) {
        // An already built cell is only refreshed with the current data, so the same element can
        // be rebound.
        if (layout != null) {
            update(data);
            return layout;
        }
        if (view != null) {
            layout = (LinearLayout)view;
        } else {
            layout = (LinearLayout) page.inflateLayout(getLayoutId());
        }
        icon = (RadiusImageView) layout.findViewById(R.id.app_icon);
        nameView = (TextView) layout.findViewById(R.id.app_name);
        sizeView = (TextView) layout.findViewById(R.id.app_size);
        downButton = (DownButton) layout.findViewById(R.id.app_button);
        checkBox = (SmoothCheckBox) layout.findViewById(R.id.checkbox);
        // The checkbox does not react to touches itself; its state changes only through the
        // setChecked calls in this class.
        checkBox.setClickable(false);

        downButton.bind(page.baseMainFragment, false);
        if (page.pageConfig.forSelect) {
            downButton.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
        } else {
            downButton.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
        }

        update(data);
        return layout;
    }

    // Outside select mode the click opens the detail page for appId. In select mode, an app
    // unknown to AppInfo is unchecked; an app that already has permission shows an error and is
    // unchecked without animation; any other app is checked with a toast.
    public void toggleSelection() {
        if (!page.pageConfig.forSelect) {
            page.baseMainFragment.openPageWithArg(AppDetailFragment.class, "aid", appId);
            return;
        }

        BaseAppInfo info = AppInfo.getAt(appId);
        if (info == null) {
            checkBox.setChecked(false);
            return;
        }

        boolean checked = false;
        boolean animate = true;
        if (page.hasPermission(info.apkName)) {
            animate = false;
            page.showError(info.apkName);
        } else {
            checked = true;
            page.showToast(info.apkName);
        }
        checkBox.setChecked(checked, animate);
    }

    @Override
    public void update(JSONObject datae) {
        if (datae == null) return;
        // Adopting the new object lets the adapter rebind a reused cell with a different pos and
        // aid.
        if (data != datae) data = datae;
        pos = data.optInt("pos", -1);
        appId = data.optInt("aid", -1);
        if (pos < 0 || appId < 0) return;
        downButton.refreshByIndex(appId);
        BaseAppInfo info = AppInfo.getAt(appId);
        if (info == null) return;

        info.reportStatus(1);
        nameView.setText(info.appName);
        sizeView.setText(util.formatFileSize(info.fileSize));
        LoadOption option = LoadOption.e(DiskCacheStrategyEnum.ALL).g(ResUtils.g(R.drawable.app_def_loading));
        ImageLoader.d().b(icon, info.iconUrl, option);

        // A pendingCount of 1 or -1 overrides the permission check: 1 checks with a toast, -1
        // unchecks with an error, and any other value mirrors hasPermission.
        if (page.pageConfig.forSelect) {
            if (page.pendingCount == 1) {
                checkBox.setChecked(true);
                page.showToast(info.apkName);
            } else if (page.pendingCount == -1) {
                checkBox.setChecked(false);
                page.showError(info.apkName);
            } else if (page.hasPermission(info.apkName)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
    }
}
