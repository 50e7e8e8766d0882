/*
 * Shows a screen whose only page is an AppFragment inside a ViewPager. Tapping the title or
 * pressing back both finish the activity through closeActivity. Pause and resume are reported to
 * MobclickAgent.
 */
package com.lorvidor.cleaneveryday;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvidor.cleaneveryday.fragment.AppFragment;
import com.lorvidor.main.R;
import com.umeng.analytics.MobclickAgent;

public class UninstallActivity extends FragmentActivity {
    public ViewPager viewPager;
    public ViewPagerAdapter adapter;

    @Override
    public void onBackPressed() {
        // Back goes through the same closeActivity path as the title tap, so any change to closing
        // only needs to be made once.
        closeActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall);
        TextView title =  this.findViewById(R.id.junk_title_txt);
        title.setText("软件管理");
        title.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeActivity();
            }
        });
        this.viewPager =  this.findViewById(R.id.viewPager);
        // FragmentPagerAdapter keeps the fragments it creates in this FragmentManager and reuses
        // them by position, so getItem is only asked for a new AppFragment when none exists yet
        // for that position.
        this.adapter = new ViewPagerAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(this.adapter);
        // INVISIBLE hides the ad view but keeps its space in the layout, whereas GONE would let
        // the surrounding views move up.
        this.findViewById(R.id.iv_clean_advertisement).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getItem(int position) {
            return new AppFragment();
        }

        public int getCount() {
            // A count of 1 means the pager only ever asks for position 0, so getItem can ignore
            // its argument.
            return 1;
        }
    }

    public void closeActivity() {
        finish();
    }
}
