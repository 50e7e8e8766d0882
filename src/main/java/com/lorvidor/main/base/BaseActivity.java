package com.lorvidor.main.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorvidor.main.R;
import com.xuexiang.xpage.base.XPageActivity;
import com.xuexiang.xpage.base.XPageFragment;

/**
 * 页面宿主 Activity：布局由 getLayoutId() 给出（-1 表示没有布局），
 * 页面打开在布局中的 fl_content 里，没有时打开在整个内容区。
 */
public class BaseActivity extends XPageActivity {

    public int getLayoutId() {
        return -1;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != -1) {
            setContentView(layoutId);
        }
    }

    @Override
    public int getContainerId() {
        return findViewById(R.id.fl_content) != null ? R.id.fl_content : super.getContainerId();
    }

    public Fragment openPage(Class<? extends XPageFragment> clazz) {
        return openPage(clazz, null, true);
    }

    /**
     * 打开页面，页面参数为 bundle
     */
    public Fragment openPageWithBundle(Class<? extends XPageFragment> clazz, Bundle bundle) {
        return openPage(clazz, bundle, true);
    }

    /**
     * 打开页面，页面参数为启动 Activity 的 extras（可为 null）
     */
    public Fragment openPageWithExtras(Class<? extends XPageFragment> clazz, Bundle extras) {
        return openPage(clazz, extras, true);
    }

    /**
     * 切换到该页面（标签页）：已打开则显示，否则添加，其余页面隐藏
     */
    public void showPage(Class<? extends XPageFragment> clazz) {
        switchPage(clazz, null);
    }
}
