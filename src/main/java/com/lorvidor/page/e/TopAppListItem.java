/*
 * Binds one row of the top-apps list by looking up the TopApp entry for the row's apkName. It
 * fills the icon, name, category, size and download-count line, a task-progress label and either
 * the short description or a version warning. The list adapter calls createView once with the
 * recycled row view, then calls update on every bind with a JSON object holding pos and apkName. A
 * long press on a downloaded app that has a 64-bit package offers a dialog. Confirming it discards
 * the download and makes that package the download URL.
 */
package com.lorvidor.page.e;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.main.R;
import com.lorvidor.main.util.util;
import com.lorvidor.page.MainAppPage;
import com.lorvidor.page.model.BaseAppInfo;
import com.lorvidor.page.model.TopApp;
import com.lorvidor.page.view.TopDownButton;
import com.xuexiang.xrouter.utils.TextUtils;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.imageview.ImageLoader;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;
import com.xuexiang.xui.widget.imageview.strategy.LoadOption;
import com.xuexiang.xutil.tip.ToastUtils;

import org.json.JSONObject;

@SuppressLint("NotifyDataSetChanged,SetTextI18n")
public class TopAppListItem extends AppElemBase implements View.OnClickListener, View.OnLongClickListener {
	public static int layoutId = R.layout.e_topappitem;

	public LinearLayout rootView = null;
	public RadiusImageView iconView;
	public TextView nameText;
	public TextView appNameText;
	public TextView shortMsgText;
	public TextView descText;
	public TopDownButton downloadButton;
	/**
	 * These stay -1 and empty until update receives a non-negative pos and a non-empty apkName;
	 * onClick and onLongClick look the app up by this apkName.
	 */
	public int position = -1;
	public String apkName = null;

	public TopAppListItem(MainAppPage page, String name, JSONObject obj) {
		super(page, name, obj);
	}

	@Override
	public int getLayoutId() {
		return layoutId;
	}

	@Override
	public ViewGroup createView(View v) {
		// A second call reuses the child views already found and only reapplies the stored data.
		if (rootView != null) {
			update(data);
			return rootView;
		}

		// The adapter passes its recycled item view; without one, the layout is inflated here.
		if (v != null)
			rootView = (LinearLayout) v;
		else
			rootView = (LinearLayout) page.inflateLayout(layoutId);
		nameText = rootView.findViewById(R.id.tv_name);
		iconView = rootView.findViewById(R.id.app_icon);
		appNameText = rootView.findViewById(R.id.app_name);
		shortMsgText = rootView.findViewById(R.id.app_shortMsg);
		descText = rootView.findViewById(R.id.app_desc);
		downloadButton = rootView.findViewById(R.id.app_button);
		downloadButton.bind(page.baseMainFragment, false);

		rootView.setOnLongClickListener(this);
		update(data);
		return rootView;
	}

	@Override
	public void update(JSONObject obj) {
		if (obj == null) {
			return;
		}

		// data is replaced even when pos or apkName turn out invalid below, so a later createView
		// reapplies this last object.
		if (data != obj)
			data = obj;

		position = data.optInt("pos", -1);
		apkName = data.optString("apkName");
		if (position < 0 || apkName.isEmpty())
			return;

		TopApp topApp = TopApp.getInstance();
		if (topApp == null)
			return;

		TopApp.TopAppInfo appInfo = topApp.findAppInfo(apkName);
		if (appInfo == null)
			return;

		// Called with 1 on every update, so rebinding the same row reports again.
		appInfo.reportStatus(1);

		downloadButton.bindApp(appInfo);

		// When wantOpen is false, the label is shown only for status 10.
		if (!appInfo.wantOpen) {
			nameText.setVisibility(View.GONE);
			if (appInfo.status == 10) {
				nameText.setVisibility(View.VISIBLE);
				nameText.setTextColor(ResUtils.c(R.color.color_green));
				nameText.setText("任务完成");
			}
		} else { //先下载，再打开一段时间
			if (appInfo.status == 10) {
				nameText.setVisibility(View.VISIBLE);
				nameText.setTextColor(ResUtils.c(R.color.color_green));
				nameText.setText("任务完成");

			} else if (appInfo.status >= 7) {
				nameText.setVisibility(View.VISIBLE);

				// Example with openTime 30, while status is at least 7 but not 10: openedTime 0
				// shows 打开使用30秒 in red; openedTime 12 gives 30 - 12 = 18, shown as 继续使用18秒 in
				// blue; openedTime 35 gives -5, shown as 点击[使用]; openedTime 30 with isOpened true
				// calls refreshStatus and shows 任务完成.
				long nowTime = appInfo.openedTime;
				if (nowTime <= 0) {
					nowTime = appInfo.openTime - appInfo.openedTime;
					nameText.setText("打开使用" + nowTime + "秒");
					nameText.setTextColor(ResUtils.c(R.color.color_red));

				} else {
					boolean checked = appInfo.isOpened;
					if (checked && nowTime >= appInfo.openTime) {
						appInfo.refreshStatus();
						nameText.setTextColor(ResUtils.c(R.color.color_green));
						nameText.setText("任务完成");
					} else {
						nowTime = appInfo.openTime - nowTime;
						if (nowTime <= 0) {
							nameText.setText("点击[使用]");
						} else {
							nameText.setText("继续使用" + nowTime + "秒");
						}
						nameText.setTextColor(ResUtils.c(R.color.color_blue));
					}
				}

			} else {
				nameText.setVisibility(View.VISIBLE);
				nameText.setText("打开使用" + appInfo.openTime + "秒");
				nameText.setTextColor(ResUtils.c(R.color.color_red));
			}
		}

		appNameText.setText(appInfo.appName);

		shortMsgText.setText(appInfo.categoryName + " / " + util.formatFileSize(appInfo.fileSize)
				+ " / " + util.formatCount(appInfo.appDownCount) + "次下载");

		// The warning replaces the description only when neither downMd5 nor appMd5 passes
		// TextUtils.b and the two differ ignoring letter case.
		if (!TextUtils.b(appInfo.downMd5) && !TextUtils.b(appInfo.appMd5) && !appInfo.downMd5.equalsIgnoreCase(appInfo.appMd5)) {
			descText.setText("安装版本有误，请重新安装");
			descText.setTextColor(ResUtils.c(R.color.color_red));

		} else {
			descText.setText(appInfo.shortDesc);
			descText.setTextColor(ResUtils.c(R.color.gray_btn));
		}

		LoadOption loadOption = LoadOption.e(DiskCacheStrategyEnum.ALL)//磁盘缓存策略
				.g(ResUtils.g(R.drawable.app_def_loading));
		ImageLoader.d().b(iconView, appInfo.iconUrl, loadOption);
	}

	@Override
	public void onClick(View v) {
		TopApp topApp = TopApp.getInstance();
		if (topApp == null)
			return;

		TopApp.TopAppInfo app = topApp.findAppInfo(apkName);
		if (app == null)
			return;

		BaseAppInfo.APKSTATUS state = app.resolveStatus();
		if (state == BaseAppInfo.APKSTATUS.UNKNOWN || state == BaseAppInfo.APKSTATUS.INSTALLING) {
			return;
		}
	}

	/**
	 * Deletes the downloaded file and clears both hashes, so update no longer shows the mismatch
	 * warning, and makes apkUrl64 the URL for the next download; the dialog arguments are unused.
	 */
	public static void resetCompatPack(BaseAppInfo app, MaterialDialog dialog, DialogAction which) {
		app.removeApk();
		app.downMd5 = "";
		app.appMd5 = "";
		app.apkUrl = app.apkUrl64;
	}

	public static void onCancelCompatPack(MaterialDialog dialog, DialogAction which) {
	}

	@Override
	public boolean onLongClick(View v) {
		TopApp topApp = TopApp.getInstance();
		if (topApp == null)
			return false;

		BaseAppInfo app = topApp.findAppInfo(apkName);
		if (app == null)
			return false;

		// Stops with a toast when apkUrl64 passes TextUtils.b, and silently unless the offline
		// status is DOWNLOADED.
		if (TextUtils.b(app.apkUrl64)) {
			ToastUtils.f(app.appName + "没有64位兼容包！");
			return false;
		}

		if (app.getOfflineStatus() != BaseAppInfo.APKSTATUS.DOWNLOADED)
			return false;

		new MaterialDialog.Builder(page.baseMainFragment.getActivity())
				.v(app.appName + "更换兼容包")
				.c(false)
				.s("继续")
				.p((dialog, which) -> resetCompatPack(app, dialog, which))
				.n("取消")
				.o((dialog, which) -> onCancelCompatPack(dialog, which))
				.t();
		// Every path returns false, so the long press is never reported as consumed.
		return false;
	}
}
