/*
 * Download page that draws a QR code for a download address and shows the app name and version
 * name. The address gets the same per-package digit suffix as the about links: no digit for the
 * excluded package or an unknown one, and 0 to 3 for the four listed names.
 */
package com.lorvidor.huanji.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvidor.huanji.R;
import com.lorvidor.main.util.util;
import com.lorvidor.page.base.BaseFragment;
import com.talvevik.adsdk.util.DensityUtil;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xqrcode.XQRCode;
import com.xuexiang.xui.widget.actionbar.TitleBar;

@Page(name = "应用二维码")
public class AppRCodeFragment extends BaseFragment {

    @BindView(R.id.ivQRCode)
    public ImageView ivQRCode;
    @BindView(R.id.tvDesc)
    public TextView tvDesc;
    @BindView(R.id.tvVersion)
    public TextView tvVersion;

    @Override
    public int getLayoutId() {
        return R.layout.huanji_fragment_apprcode;
    }

    @Override
    public void initView() {
        TitleBar titleBar = createDefaultTitleBar();
        final String appName = getResources().getString(R.string.app_name);
        titleBar.u("下载" + appName);
        // Base address. A digit may be appended below, and no file extension is added.
        String text = "http://files.example/home/downLoadFile/?fileName=huanji";
        String packagename = "";
        if(getActivity() != null)
            packagename = getActivity().getPackageName();
        if(!"com.pomelo.huanji".equals(packagename)) {
            if("com.lorvidor.huanji".equals(packagename)) {
                text = text + 0;
            }
            else if("com.dimension.huanji".equals(packagename)) {
                text = text + 1;
            }
            else if("com.enneahedron.huanji".equals(packagename)) {
                text = text + 2;
            }
            else if("com.sagacity.huanji".equals(packagename)) {
                text = text + 3;
            }
        }
        // Width and height are both 240 dp converted to pixels, so the bitmap is square at any
        // screen density.
        Bitmap mBitmap = XQRCode.a(text, DensityUtil.dpToPx(240.0F), DensityUtil.dpToPx(240.0F), null);
        ivQRCode.setImageBitmap(mBitmap);
        tvDesc.setText("手机浏览器扫描下载\n" + appName);
        tvVersion.setText("版本号：" + util.getAppVersionName());
    }

}
