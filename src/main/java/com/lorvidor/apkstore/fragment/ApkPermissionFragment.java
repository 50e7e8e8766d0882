/*
 * Shows a readable description of one app's permissions. onCreateView looks up the AppInfo by the
 * package name in the apkName argument. initView then titles the page and builds HTML from a JSON
 * table stored in a string resource, matching each of the app's permissions against the table's id
 * fields. Each match adds its t1 text in bold and its t2 text in grey.
 */
package com.lorvidor.apkstore.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.lorvidor.main.R;
import com.lorvidor.page.base.BaseFragment;
import com.lorvidor.page.model.AppInfo;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Page(name = "权限")
public class ApkPermissionFragment extends BaseFragment {
    @BindView(R.id.tv_content)
    public TextView mTvContent;

    public TitleBar titleBar;
    public String apkName;
    public AppInfo appInfo;
    @Override
    public void initView() {
        titleBar = createTitleBar("权限");
        // Without a matching AppInfo, only the default title remains and the content stays empty.
        if (appInfo == null){
            return;
        }
        titleBar.u(appInfo.appName + "权限");
        JSONArray jsonArray = null;
        String args = null;
        try {
            args = getString(R.string.permission);
            if (args != null){
                jsonArray = new JSONArray(args);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringBuffer sbArr = new StringBuffer();
        // A permission with no table entry adds nothing, and a JSONException skips only the rest
        // of the scan for that permission. For permissions A and B where only A has an entry, the
        // text shows A's block alone.
        for (String per : appInfo.permissions){
            if (jsonArray != null){
                try {
                    for (int i = 0; i < jsonArray.length(); i ++){
                        JSONObject jsObj =  jsonArray.getJSONObject(i);
                        if (jsObj.getString("id").equals(per)){
                            sbArr.append("<strong>" + jsObj.getString("t1") + "</strong>" + "<br>" + "<font color=#8f8f90>" + jsObj.getString("t2") + "</font><br><br>");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Spanned sp =Html.fromHtml(sbArr.toString());
        mTvContent.setText(sp);

    }

    @Override
    public int getLayoutId() {
        return R.layout.store_fragment_permission;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // A missing argument leaves apkName and appInfo null; the lookup happens before
        // super.onCreateView builds the view.
        apkName = bundle.getString("apkName", null);
        if (apkName != null){
            appInfo = AppInfo.findByPkgName(apkName);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
