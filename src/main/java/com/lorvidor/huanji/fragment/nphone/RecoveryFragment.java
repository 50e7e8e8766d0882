/*
 * Shows the list of apps waiting to be restored and guards leaving the page with a confirmation
 * dialog. The list comes from a JSON array saved in settings under rApkNames. initViews sets up
 * the title bar, turns the saved array into a page description with PageUtil.buildAppListPage and
 * hands that to MainAppPage. Both the title bar's back action and every key press go through
 * showExitDialog, whose confirm button pops the page.
 */
package com.lorvidor.huanji.fragment.nphone;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.BaseBundle;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import com.lorvidor.huanji.R;
import com.lorvidor.page.MainAppPage;
import com.lorvidor.page.PageUtil;
import com.lorvidor.page.base.BaseFragment;
import com.lorvidor.page.util.SettingSPUtils;
import com.lorvidor.util.StringUtil;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Page(anim = CoreAnim.none, name = "待恢复软件")
@SuppressLint("NonConstantResourceId")
public class RecoveryFragment extends BaseFragment {

    @BindView(R.id.main_app_page)
    public MainAppPage mMainPage;

    public RecoveryFragment() {
    }

    private void onExitConfirmed(MaterialDialog dialog, DialogAction which) {
        popToBack();
    }

    /**
     * Static so it can serve as the cancel-button callback; it only dismisses the dialog and keeps
     * the page open.
     */
    public static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private void onBackClick(View v) {
        showExitDialog();
    }

    @Override
    public void initViews() {
        BaseBundle bundle = getArguments();
        TitleBar titleBar = createDefaultTitleBar();
        // hasPrev defaults to true, so only an explicit false takes the first branch; missing
        // arguments get the back listener.
        if (null != bundle && bundle.getBoolean("hasPrev", true) == false) {
            titleBar.c();
        } else {
            titleBar.n(this::onBackClick);
        }
        String restoreAppNames = SettingSPUtils.getSettings().getString("rApkNames", "");
        // A blank or missing setting leaves the page empty.
        if (StringUtil.isBlank(restoreAppNames)) {
            return;
        }
        try {
            JSONArray jArray = new JSONArray(restoreAppNames);
            JSONObject jsonObject =  PageUtil.buildAppListPage("page", jArray,true);
            mMainPage.setupFromJson(this, jsonObject);
        } catch (JSONException e) {
            // malformed saved list: leave the page empty
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        showExitDialog();
        // Returning true consumes every key, so the page can be left only through the dialog's
        // confirm button.
        return true;
    }

    public void showExitDialog() {
        // A detached fragment has no context, so no dialog is built.
        if (getContext() == null) {
            return;
        }

        new MaterialDialog.Builder(getContext())
                .v("请确认!!!")
                .g("正在恢复软件!!!确认退出吗？")
                .s("确认").p(this::onExitConfirmed)
                .n("取消").l(Color.GRAY).o(RecoveryFragment::dismissDialog).c(false).t();
    }

    @Override
    public int getLayoutId() {
        return R.layout.huanji_fragment_recovery;
    }

}
