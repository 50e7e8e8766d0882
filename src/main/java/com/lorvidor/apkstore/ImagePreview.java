package com.lorvidor.apkstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvidor.main.R;
import com.lorvidor.page.model.AppInfo;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.imageview.ImageLoader;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;
import com.xuexiang.xui.widget.imageview.strategy.LoadOption;

import java.util.List;

/**
 * 截图预览：左右滑动查看应用截图的原图，从点击的那张开始，点击图片关闭。
 */
public class ImagePreview extends AppCompatActivity {

    public List<AppInfo.ScreenShot> screenShots;

    /**
     * 打开预览
     *
     * @param apkName 应用包名
     * @param index   第一张显示的截图
     */
    public static void show(Activity activity, String apkName, int index) {
        Intent intent = new Intent(activity, ImagePreview.class);
        intent.putExtra("apkName", apkName);
        intent.putExtra("index", index);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInfo appInfo = AppInfo.findByPkgName(getIntent().getStringExtra("apkName"));
        // 应用不在列表中或没有截图时没有可预览的
        if (appInfo == null || appInfo.screenShots == null || appInfo.screenShots.isEmpty()) {
            finish();
            return;
        }
        screenShots = appInfo.screenShots;
        setContentView(R.layout.activity_imagepreview);
        ViewPager viewPager = findViewById(R.id.activity_viewpager_p);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return screenShots.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                LoadOption option = LoadOption.e(DiskCacheStrategyEnum.ALL)
                        .g(ResUtils.g(R.drawable.app_def_loading));
                ImageLoader.d().b(imageView, screenShots.get(position).url, option);
                imageView.setOnClickListener(v -> finish());
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.setCurrentItem(getIntent().getIntExtra("index", 0), false);
    }
}
