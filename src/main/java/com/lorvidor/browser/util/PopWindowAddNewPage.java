package com.lorvidor.browser.util;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lorvidor.browser.activity.MainActivity;
import com.lorvidor.main.R;

import java.util.List;

/**
 * 标签列表弹窗：切换、关闭、新建标签。创建即显示。
 * 结果以消息交给 MainActivity 的 handler：12 新建主页标签，13 关闭了当前标签（改显示最后一个标签），
 * 15 切换到 obj 指定序号的标签。webViewList 和 webViewFlipper 是 MainActivity 的标签列表与视图，由这里增删。
 */
public class PopWindowAddNewPage {

    public static List<MelonWebView> webViewList;
    public static ViewFlipper webViewFlipper;

    public MainActivity activity;
    public Handler handler;
    public PopupWindow popupWindow;
    public TabAdapter adapter;

    public PopWindowAddNewPage(MainActivity activity, Handler handler, List<MelonWebView> webViews, ViewFlipper flipper, View anchor) {
        this.activity = activity;
        this.handler = handler;
        webViewList = webViews;
        webViewFlipper = flipper;

        View view = LayoutInflater.from(activity).inflate(R.layout.browser_popwindow_addnewpage, null);
        ListView listView = view.findViewById(R.id.listview);
        adapter = new TabAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                dismissPopup();
                PopWindowAddNewPage.this.handler.obtainMessage(15, position).sendToTarget();
            }
        });
        view.findViewById(R.id.linAddButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                PopWindowAddNewPage.this.handler.sendEmptyMessage(12);
            }
        });

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, anchor.getHeight());
    }

    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismissPopup() {
        if (isPopupShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 关闭第 position 个标签：移除它的视图和记录。关掉最后一个标签时新建一个主页标签。
     */
    public void closeTab(int position) {
        MelonWebView page = webViewList.get(position);
        if (page.getWebView() != null) {
            page.getWebView().stopLoading();
            page.getWebView().doOnPause();
        }
        if (page.getTitleView() != null) {
            webViewFlipper.removeView(page.getTitleView());
        }
        if (page.getContentView() != null) {
            webViewFlipper.removeView(page.getContentView());
        }
        if (page.getWebView() != null) {
            page.getWebView().destroy();
        }
        webViewList.remove(position);
        int current = MainActivity.currentTabIndex;
        if (webViewList.isEmpty()) {
            dismissPopup();
            handler.sendEmptyMessage(12);
            return;
        }
        if (position == current) {
            handler.sendEmptyMessage(13);
        } else {
            // 当前标签不变，只是序号可能前移
            handler.obtainMessage(15, current > position ? current - 1 : current).sendToTarget();
        }
        adapter.notifyDataSetChanged();
    }

    public class TabAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return webViewList.size();
        }

        @Override
        public Object getItem(int position) {
            return webViewList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(activity).inflate(R.layout.browser_tabmini, parent, false);
            ImageView icon = view.findViewById(R.id.pageimage);
            TextView name = view.findViewById(R.id.pagename);
            TextView url = view.findViewById(R.id.pageurl);
            MelonWebView page = webViewList.get(position);
            CustomWebView webView = page.getWebView();
            if (webView == null || page.isActive()) {
                name.setText("主页");
                url.setText("");
                icon.setImageResource(R.drawable.browser_hometab);
            } else {
                name.setText(webView.getTitle() != null ? webView.getTitle() : webView.getUrl());
                url.setText(webView.getUrl());
                if (webView.getFavicon() != null) {
                    icon.setImageBitmap(webView.getFavicon());
                } else {
                    icon.setImageResource(R.drawable.browser_defaulticon);
                }
            }
            view.findViewById(R.id.addviewpage_bg).setBackgroundResource(position == MainActivity.currentTabIndex
                    ? R.drawable.browser_addpopwindowselect : R.drawable.browser_addpopwindowitem);
            view.findViewById(R.id.Remove_label_page).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeTab(position);
                }
            });
            return view;
        }
    }
}
