/*
 * Builds a popup grid menu that drops below an anchor view and reacts to item taps. Taps at
 * positions 0, 1 and 3 flip the isEnableImages, isEnableTrace and isEnableFullscreen flags in
 * UserPreference, show a toast and dismiss the popup. Any other position is passed to the caller's
 * Handler as an empty message whose what equals the position, and the menu stays open. showAt
 * initializes UserPreference, so it has to run before the first tap reads a flag, and the menu key
 * closes the popup while it is showing.
 */
package com.lorvidor.browser.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.lorvidor.browser.activity.MainActivity;
import com.lorvidor.main.R;
import com.lorvidor.main.utils.XToastUtils;

public class PopMenu {

    public Context context;
    public GirdViewAdapter adapter;
    public PopupWindow popupWindow;
    public Handler handler;
    /**
     * Handed to the adapter through setOffline each time showAt runs, so setMenuFlag must be
     * called before showAt to affect that showing.
     */
    public boolean menuFlag = false;

    public PopMenu(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View view = inflater.inflate(R.layout.browser_gridmenu, null);
        adapter = new GirdViewAdapter(context);
        GridView gridView = (GridView) view.findViewById(R.id.myGridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        //切换无图模式
                        boolean isEnableImages = UserPreference.getBoolean("isEnableImages", true);
                        UserPreference.putBoolean("isEnableImages", !isEnableImages);
                        String message = !isEnableImages ? "已关闭" : "已开启";
                        XToastUtils.showSuccessToast(message + "无图模式");
                        MainActivity.instance.applyFullscreenSetting();
                        dismissMenu();
                        break;
                    case 1:
                        //切换无痕浏览
                        boolean isEnableTrace = UserPreference.getBoolean("isEnableTrace", true);
                        UserPreference.putBoolean("isEnableTrace", !isEnableTrace);
                        String message1 = !isEnableTrace ? "已关闭" : "已开启";
                        XToastUtils.showSuccessToast(message1 + "无痕浏览");
                        dismissMenu();

                        break;
                    case 3:
                        //切换全屏浏览
                        boolean old = UserPreference.getBoolean("isEnableFullscreen", false);
                        UserPreference.putBoolean("isEnableFullscreen", !old);
                        // Fullscreen defaults to false; when turning it on (old is false) the
                        // toast gets an extra hint appended, and when turning it off the suffix is
                        // empty.
                        String message2 = old ? "" : "，点击右下角按钮关闭";
                        XToastUtils.showSuccessToast((old ? "已关闭" : "已开启") + "全屏浏览" +
                                message2);
                        MainActivity.instance.applyFullscreenSetting();
                        dismissMenu();
                        break;
                    default:
                        // Every position other than 0, 1 and 3 lands here, and the popup is left
                        // open for the Handler side to deal with.
                        handler.sendEmptyMessage(position);
                        break;
                }
            }
        });
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(context, 300.0F));
        // A background drawable is set so the PopupWindow can handle touches outside it, which
        // setOutsideTouchable relies on to dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // Lets the content view take focus and so receive the key events handled below.
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_MENU) && (getPopupWindow(PopMenu.this).isShowing())) {
                    getPopupWindow(PopMenu.this).dismiss();
                    // Returning true consumes the menu key press so it is not handled again
                    // elsewhere.
                    return true;
                }
                return false;
            }
        });
    }

    public void dismissMenu() {
        this.popupWindow.dismiss();
    }

    public boolean isMenuShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public static PopupWindow getPopupWindow(PopMenu popMenu) {
        return popMenu.popupWindow;
    }

    public void setMenuFlag(boolean menuFlag) {
        this.menuFlag = menuFlag;
    }

    public void showAt(View anchor) {
        UserPreference.init(context);
        popupWindow.showAsDropDown(anchor);
        popupWindow.update();
        if (adapter != null) adapter.setOffline(menuFlag);
    }
}
