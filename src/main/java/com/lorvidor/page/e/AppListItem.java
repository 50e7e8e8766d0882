/*
 * Binds one app row from the app id in its data: icon, name, a line with category, size and
 * download count, a short description and a download button. createView finds the views once.
 * update reads "pos" and "aid", looks up the app info and fills the views. openDetail opens the
 * detail page for the last stored aid. AppList's adapter creates one instance per recycled row
 * view and calls update on each bind.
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
import com.xuexiang.xui.widget.imageview.ImageLoader;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;
import com.xuexiang.xui.widget.imageview.strategy.LoadOption;

import org.json.JSONObject;

@SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
public class AppListItem extends AppElemBase {
    public static int LAYOUT_ID = R.layout.e_appitem;

    public LinearLayout rootView = null;
    public RadiusImageView iconView;
    public TextView nameView;
    public TextView shortMsgView;
    public TextView descView;
    public DownButton downButton;

    // Both stay -1 until update reads a non-negative "pos" and "aid". openDetail passes whatever
    // appId is stored at that time.
    public int pos = -1;
    public int appId = -1;

    public AppListItem(MainAppPage page, String name, JSONObject data) {
        super(page, name, data);
    }

    public void openDetail() {
        page.baseMainFragment.openPageWithArg(AppDetailFragment.class, "aid", appId);
    }

    @Override
    public int getLayoutId() {
        return LAYOUT_ID;
    }

    @Override
    public ViewGroup createView(View parent) {
        // On reuse, the stored data is applied again instead of rebuilding the view references.
        if (rootView != null) {
            update(data);
            return rootView;
        }
        // A given parent, the recycler row view, becomes the root itself. The layout is inflated
        // only when no parent is given.
        if (parent != null)
            rootView = (LinearLayout) parent;
        else
            rootView = (LinearLayout) page.inflateLayout(LAYOUT_ID);

        iconView = rootView.findViewById(R.id.app_icon);
        nameView = rootView.findViewById(R.id.app_name);
        shortMsgView = rootView.findViewById(R.id.app_shortMsg);
        descView = rootView.findViewById(R.id.app_desc);
        downButton = rootView.findViewById(R.id.app_button);
        downButton.bind(page.baseMainFragment, false);

        update(data);
        return rootView;
    }

    @Override
    public void update(JSONObject data) {
        if (data == null)
            return;
        // Keeping the latest data lets a later createView call apply it again.
        if (this.data != data)
            this.data = data;
        pos = data.optInt("pos", -1);
        appId = data.optInt("aid", -1);

        // A negative pos or aid, or an id with no app info, returns without touching the views, so
        // they keep what the previous bind set.
        if (pos < 0 || appId < 0) {
            return;
        }
        BaseAppInfo info = AppInfo.getAt(appId);
        if (info == null)
            return;

        info.reportStatus(1);
        downButton.refreshByIndex(appId);
        nameView.setText(info.appName);
        // Joins the category, the formatted file size and the formatted download count with
        // slashes, then adds a fixed suffix after the count.
        shortMsgView.setText(info.categoryName + " / " + util.formatFileSize(info.fileSize)
                + " / " + util.formatCount(info.appDownCount) + "次下载");
        descView.setText(info.shortDesc);

        // The icon is disk-cached and shows app_def_loading while it loads.
        LoadOption option = LoadOption.e(DiskCacheStrategyEnum.ALL).g(ResUtils.g(R.drawable.app_def_loading));
        ImageLoader.d().b(iconView, info.iconUrl, option);
    }
}
