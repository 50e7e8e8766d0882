// Stand-in for XUI com.xuexiang.xui.widget.popupwindow.popup.XUISimplePopup (not served): drop-down list popup that reports the chosen item.
package com.xuexiang.xui.widget.popupwindow.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.xuexiang.xui.adapter.simple.AdapterItem;
import com.xuexiang.xui.adapter.simple.XUISimpleAdapter;
import com.xuexiang.xui.utils.DensityUtils;

public class XUISimplePopup<T extends AdapterItem> {

    private final Context mContext;
    private final XUISimpleAdapter mAdapter;
    private OnPopupItemClickListener mListener;
    private PopupWindow mPopupWindow;

    public XUISimplePopup(Context context, T[] items) {
        mContext = context;
        mAdapter = new XUISimpleAdapter(items);
    }

    /**
     * setOnPopupItemClickListener
     */
    public XUISimplePopup<T> y(OnPopupItemClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * getAdapter
     */
    public XUISimpleAdapter z() {
        return mAdapter;
    }

    /**
     * showDown: the list opens below the anchor
     */
    public void u(View anchor) {
        if (mPopupWindow == null) {
            ListView listView = new ListView(mContext);
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                if (mListener != null) {
                    mListener.a(mAdapter, mAdapter.getItem(position), position);
                }
                mPopupWindow.dismiss();
            });
            mPopupWindow = new PopupWindow(listView, DensityUtils.b(mContext, 180), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
            mPopupWindow.setOutsideTouchable(true);
        }
        mPopupWindow.showAsDropDown(anchor);
    }

    public interface OnPopupItemClickListener {
        /**
         * onItemClick
         */
        void a(XUISimpleAdapter adapter, AdapterItem item, int position);
    }
}
