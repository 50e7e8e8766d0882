/*
 * Shows one store app's detail page, starting from either an AppInfo index (argument "aid") or a
 * package name (argument "apkName"). onCreateView resolves appInfo from those arguments before
 * delegating to the base class. loadData fills the header at once if appInfo is already known,
 * then hands util.runAsync a callback pair: doWork looks up and fetches the app, and onComplete
 * either binds the full page or calls backToTop. bindDetailContent builds the HTML description,
 * the expand/collapse toggle, the privacy and permission links, and the screenshot strip with its
 * indicator dots. The click listeners read the shared appInfo and descriptionExpanded fields.
 */
package com.lorvidor.apkstore.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.lorvidor.apkstore.ImagePreview;
import com.lorvidor.apkstore.view.DetailPageHorizontalScrollView;
import com.lorvidor.main.R;
import com.lorvidor.main.util.Constants;
import com.lorvidor.main.util.util;
import com.lorvidor.main.utils.Utils;
import com.lorvidor.main.view.RoundCornerImageView;
import com.lorvidor.page.MainAppPage;
import com.lorvidor.page.base.BaseFragment;
import com.lorvidor.page.model.AppInfo;
import com.lorvidor.page.util.StoreAPI;
import com.lorvidor.page.view.DownButton;
import com.talvevik.adsdk.util.DensityUtil;
import com.lorvidor.util.NumberUtil;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.imageview.ImageLoader;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;
import com.xuexiang.xui.widget.imageview.strategy.LoadOption;

import java.text.SimpleDateFormat;
import java.util.Date;

@Page(name = "应用详情")
@SuppressLint("NonConstantResourceId")
public class AppDetailFragment extends BaseFragment {

    @BindView(R.id.app_icon)
    public RadiusImageView      mAppIcon;
    @BindView(R.id.app_authorName)
    public TextView    mAppAuthorName;
    @BindView(R.id.app_description)
    public TextView    mAppDescription;
    @BindView(R.id.app_images)
    public LinearLayout         mAppImages;
    @BindView(R.id.app_downCount)
    public TextView    mAppDownCount;
    @BindView(R.id.app_permissions)
    public TextView    mAppPermissions;
    @BindView(R.id.app_appInfo1)
    public TextView    mAppInfo1;
    @BindView(R.id.app_versionName)
    public TextView    mAppVersionName;
    @BindView(R.id.app_images_root)
    public DetailPageHorizontalScrollView mAppImagesRoot;
    @BindView(R.id.app_button)
    public DownButton           mAppButton;
    @BindView(R.id.app_arrow)
    public ImageView   mAppArrow;
    @BindView(R.id.app_ratingNum)
    public TextView    mAppRatingNum;
    @BindView(R.id.app_ratingScore)
    public TextView    mAppRatingScore;
    @BindView(R.id.app_appInfo2)
    public TextView    mAppInfo2;
    @BindView(R.id.app_appName)
    public TextView    mAppName;
    @BindView(R.id.app_privacyAgreement)
    public TextView    mAppPrivacyAgreement;
    @BindView(R.id.app_images_indicator_point)
    public LinearLayout         mAppImagesIndicatorPoint;
    @BindView(R.id.other_page)
    public MainAppPage          mainAppPage;

    /**
     * Created in loadData with a "加载…" label; onComplete passes the detail label to titleBar.u
     * once the fetch succeeds.
     */
    public TitleBar titleBar;

    /**
     * -1 means no "aid" argument was given; onCreateView calls AppInfo.getAt only for non-negative
     * values.
     */
    public int appId = -1;
    public String apkName;
    /**
     * Stays null when opened by a package name that has no local entry; doWork then tries the
     * lookup again.
     */
    public AppInfo appInfo;
    /**
     * false means the description is collapsed to three lines; only the description click listener
     * flips it.
     */
    public boolean descriptionExpanded = false;

    @Override
    public void loadData() {
        // With neither appInfo nor apkName there is nothing to load, so the page calls backToTop
        // and skips the fetch and the lower page setup.
        if (appInfo != null) {
            bindAppHeader();
            titleBar = createTitleBar("加载" + appInfo.appName + "...");
        }
        else if (apkName != null) {
            titleBar = createTitleBar("加载" + apkName + "...");
        }
        else {
            backToTop();
            return ;
        }
        util.runAsync(getActivity(), new util.APICallIntf() {
            // Set by doWork and read by onComplete; false means either no AppInfo was found or
            // fetchAppDetail reported failure.
            public boolean loaded;

            @Override
            public void doWork() {
                // This branch runs only when the fragment was opened by package name without a
                // local match. The lookup repeats after fetchRecommendAd, and a second miss ends
                // the work with loaded false.
                if (appInfo == null) {
                    StoreAPI.fetchRecommendAd(apkName);
                    appInfo = AppInfo.findByPkgName(apkName);
                    if (appInfo == null) {
                        loaded = false;
                        return;
                    }
                    StoreAPI.queueVersionReports(1, appInfo);
                }
                // When appInfo was already known, this is the only step doWork performs.
                loaded = StoreAPI.fetchAppDetail(appInfo);
            }
            @Override
            public void onComplete() {
                if (!loaded) {
                    backToTop();
                    return ;
                }
                // The header is bound again because appInfo may have been found only in doWork, or
                // its fields may now hold the fetched values.
                bindAppHeader();
                titleBar.u(appInfo.appName+"详情");
                bindDetailContent();
            }
        });
        // These steps run whatever the fetch result is; the lower page is labelled with the
        // apkName argument, which is null when the page was opened by "aid" only.
        mainAppPage.label = apkName;
        mainAppPage.setupFromConfig(this, Constants.getAppConfig("detail"));
    }

    /**
     * Binds the fields shown before the detail fetch completes: button state, icon, name, version,
     * "size / category" and the short description. It can run twice per load, so every step only
     * overwrites and never adds views.
     */
    public void bindAppHeader() {
        mAppButton.bind(this, true);
        mAppButton.refreshByIndex(appInfo.storedFlag);
        LoadOption option = LoadOption.e(DiskCacheStrategyEnum.ALL)
                .g(ResUtils.g(R.drawable.app_def_loading));
        ImageLoader.d().b(mAppIcon, appInfo.iconUrl, option);
        mAppName.setText(appInfo.appName);
        mAppVersionName.setText(appInfo.versionName);
        mAppInfo1.setText(util.formatFileSize(appInfo.fileSize)+
                " / "+appInfo.categoryName);
        mAppInfo2.setText(appInfo.shortDesc);
    }

    /**
     * Reads appRating without a null check, so it must only be called after a successful
     * fetchAppDetail.
     */
    public void bindDetailContent() {
        mAppRatingScore.setText(""+appInfo.appRating.score);
        mAppRatingNum.setText(
                NumberUtil.formatString(""+appInfo.appRating.num)+" 人评分");
        mAppDownCount.setText(
                NumberUtil.formatString(""+appInfo.appDownCount));
        mAppAuthorName.setText(appInfo.authorName);
        String version = "";
        // If formatting throws, version stays "" and the "最近更新" block shows an empty date line.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // apkPublishTime is in seconds. The L suffix makes the product a long, so
            // 1,600,000,000 s becomes 1,600,000,000,000 ms with no int overflow.
            version = sdf.format(new Date(appInfo.apkPublishTime*1000L));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        String desc = "";
        if (!TextUtils.isEmpty(appInfo.description)) {
            // Newlines become <br> because Html.fromHtml treats raw line breaks as ordinary
            // whitespace.
            desc = appInfo.description.replaceAll("\n", "<br>");
            desc = desc.replaceAll("\r\n", "<br>");
        }
        if (!TextUtils.isEmpty(appInfo.newFeature)) {
            String whatsNew = appInfo.newFeature.replaceAll("\n", "<br>");
            whatsNew = whatsNew.replaceAll("\r\n", "<br>");
            // Without newFeature, desc is just the converted description. With it, desc becomes a
            // leading break, the description, a black bold "最近更新" heading, the date line, then the
            // new features.
            desc = "<br>"+desc +
                    "<br><br><font color=#000000><strong>最近更新</strong></font>"
                    + "<br><font color=#000000>"
                    + version + "</font>" +
                    "<br>"+whatsNew;
        }
        mAppDescription.setText(Html.fromHtml(desc));
        // setOnClickListener replaces any earlier listener, so rebinding does not stack toggles.
        // Expanding lifts the line limit and shows the up arrow; collapsing goes back to three
        // lines and the down arrow.
        mAppDescription.setOnClickListener((v) -> {
            if (!descriptionExpanded) {
                mAppDescription.setMaxLines(Integer.MAX_VALUE);
                mAppArrow.setImageResource(R.drawable.arrow_up);
                descriptionExpanded = true;
            }
            else {
                mAppDescription.setMaxLines(3);
                mAppArrow.setImageResource(R.drawable.arrow_down);
                descriptionExpanded = false;
            }
        });
        bindPrivacyAgreement();
        bindPermissions();
        // 截图宽度为半个屏幕宽度减去边距，高度按480:800的比例计算
        if (appInfo.screenShots != null && appInfo.screenShots.size() > 0) {
            // Old thumbnails and dots are cleared first so a repeated bind does not duplicate
            // them.
            mAppImages.removeAllViews();
            mAppImagesIndicatorPoint.removeAllViews();
            int margin = DensityUtil.dpToPx(6);
            int width = (DensityUtil.getScreenWidth()/2-(margin<<1)-DensityUtil.dpToPx(24));
            // One LayoutParams object is shared by all thumbnails, since each has the same size
            // and margins.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width*800/480);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            LinearLayout.LayoutParams lpPoint = new LinearLayout.LayoutParams(margin, margin);
            for (int k=0; k<appInfo.screenShots.size(); k++) {
                RoundCornerImageView iv = new RoundCornerImageView(getActivity());
                // The tag stores the screenshot's position so the click listener can pass it to
                // ImagePreview.show.
                iv.setTag(k);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setLayoutParams(lp);
                LoadOption option = LoadOption.e(DiskCacheStrategyEnum.ALL)
                        .g(ResUtils.g(R.drawable.app_def_loading));
                ImageLoader.d().b(iv, appInfo.screenShots.get(k).url, option);
                mAppImages.addView(iv);
                iv.setOnClickListener((v) -> {
                    int index = (Integer)v.getTag();
                    ImagePreview.show(getActivity(), appInfo.apkName, index);
                });
                View point = new View(getActivity());
                point.setBackgroundResource(R.drawable.point_normal);
                // Each dot gets its own params because the first dot has no left margin and the
                // others have 3 × margin; one shared object would give every dot the same spacing.
                lpPoint = new LinearLayout.LayoutParams(margin, margin);
                if (k != 0)
                    lpPoint.leftMargin = margin*3;
                point.setLayoutParams(lpPoint);
                mAppImagesIndicatorPoint.addView(point);
            }
            // The size check above guarantees that child 0 exists; the first dot starts out
            // selected.
            mAppImagesIndicatorPoint.getChildAt(0)
                    .setBackgroundResource(R.drawable.point_select);
            // Runs only after every thumbnail and dot has been added.
            mAppImagesRoot.setChildView(mAppImages, mAppImagesIndicatorPoint);
        }
    }

    /**
     * Hides the permissions entry when the list is null or empty. Otherwise a click opens
     * ApkPermissionFragment with the package name under the "apkName" argument.
     */
    public void bindPermissions() {
        if (appInfo.permissions == null || appInfo.permissions.size() == 0) {
            mAppPermissions.setVisibility(View.GONE);
            return ;
        }
        mAppPermissions.setVisibility(View.VISIBLE);
        mAppPermissions.setOnClickListener((v) ->
                openPageWithArg(ApkPermissionFragment.class,
                        "apkName", appInfo.apkName)
        );
    }

    /**
     * Hides the privacy entry when the URL string is null or empty; otherwise a click opens it
     * with Utils.openWebPage.
     */
    public void bindPrivacyAgreement() {
        if (appInfo.privacyAgreement == null || appInfo.privacyAgreement.length() <= 0) {
            mAppPrivacyAgreement.setVisibility(View.GONE);
            return ;
        }
        mAppPrivacyAgreement.setVisibility(View.VISIBLE);
        mAppPrivacyAgreement.setOnClickListener((v) ->
            Utils.openWebPage(getContext(), appInfo.privacyAgreement)
        );
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // An "aid" index takes priority. The package-name lookup is tried only if that index gave
        // no AppInfo, and apkName is kept either way for loadData.
        Bundle bundle = getArguments();
        appId = bundle.getInt("aid", -1);
        if (appId >= 0)
            appInfo = AppInfo.getAt(appId);
        apkName = bundle.getString("apkName");
        if (appInfo == null && apkName != null) {
            appInfo = AppInfo.findByPkgName(apkName);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.store_fragment_appdetail;
    }
}
