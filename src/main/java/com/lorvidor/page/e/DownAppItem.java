/*
 * Shows one entry of a download list hosted by a BaseFragment: icon, name, download button and a
 * delete link. createView builds or adopts the row view and wires the delete link to a confirm
 * dialog. update fills the name, icon and button from a BaseAppInfo. The button also supplies the
 * app for deleteApp and onItemClick, so both act on the app last passed to update.
 */
package com.lorvidor.page.e;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.apkstore.fragment.AppDetailFragment;
import com.lorvidor.apkstore.fragment.AppDownloadFragment;
import com.lorvidor.main.R;
import com.lorvidor.page.base.BaseFragment;
import com.lorvidor.page.model.BaseAppInfo;
import com.lorvidor.page.view.DownButton;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.imageview.ImageLoader;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;
import com.xuexiang.xui.widget.imageview.strategy.LoadOption;

@SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
public class DownAppItem {
    public static int LAYOUT_ID = R.layout.e_downappitem;

    // Used only as the layout parent when the row is inflated; the row is not attached to it.
    public ViewGroup parent = null;
    public BaseFragment fragment = null;
    public LinearLayout rootView = null;
    public RadiusImageView iconView;
    public TextView nameView;
    public TextView shortMsgView;
    public TextView descView;
    public DownButton downButton;
    public TextView deleteView;

    public DownAppItem(BaseFragment fragment, ViewGroup parent) {
        this.fragment = fragment;
        this.parent = parent;
    }

    private void deleteApp(DialogInterface dialog, int which) {
        // The app comes from the download button, which update bound through refreshByInfo.
        BaseAppInfo info = downButton.appInfo();
        if (info == null)
            return;
        // After the apk is removed, a host that is an AppDownloadFragment updates its empty view
        // before the dialog closes.
        info.removeApk();
        if (fragment instanceof AppDownloadFragment) {
            AppDownloadFragment downloadFragment = (AppDownloadFragment) fragment;
            downloadFragment.updateEmptyView();
        }
        dialog.dismiss();
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void showDeleteConfirm(View _v) {
        // Confirming runs deleteApp, and cancelling only dismisses the dialog.
        DialogLoader.b().a(fragment.getContext(),
                "删除任务将同时删除已下载的本地文件,\r确认删除?", "删除",
                (DialogInterface dialog, int which) -> deleteApp(dialog, which), "取消",
                (DialogInterface dialog, int which) -> dismissDialog(dialog, which));
    }

    public ViewGroup createView(View parent) {
        if (rootView != null)
            return rootView;
        // A given parent view becomes the row itself. Otherwise the layout is inflated with
        // this.parent for layout parameters, without attaching to it.
        if (parent != null)
            rootView = (LinearLayout) parent;
        else
            rootView = (LinearLayout) fragment.getLayoutInflater().inflate(LAYOUT_ID, this.parent, false);

        iconView = rootView.findViewById(R.id.app_icon);
        nameView = rootView.findViewById(R.id.app_name);
        shortMsgView = rootView.findViewById(R.id.app_shortMsg);
        descView = rootView.findViewById(R.id.app_desc);
        downButton = rootView.findViewById(R.id.app_button);

        deleteView = rootView.findViewById(R.id.delText);
        deleteView.setOnClickListener(_v -> showDeleteConfirm(_v));

        downButton.bind(fragment, false);
        // The short message and description are hidden because update sets only the name, icon and
        // button.
        shortMsgView.setVisibility(View.INVISIBLE);
        descView.setVisibility(View.INVISIBLE);

        return rootView;
    }

    // A tap on the row opens the detail page of the app bound to the button.
    public void onItemClick() {
        BaseAppInfo info = downButton.appInfo();
        if (info != null)
            fragment.openPageWithArg(AppDetailFragment.class, "apkName", info.apkName);
    }

    public void clear() {

    }

    // A null info leaves the row unchanged.
    public void update(BaseAppInfo info) {
        if (info == null)
            return;
        downButton.refreshByInfo(info);
        nameView.setText(info.appName);
        LoadOption option = LoadOption.e(DiskCacheStrategyEnum.ALL).g(ResUtils.g(R.drawable.app_def_loading));
        // The icon is disk-cached and shows app_def_loading while it loads.
        ImageLoader.d().b(iconView, info.iconUrl, option);
    }
}
