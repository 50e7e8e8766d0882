/*
 * Hosts VideoManagerFragment in fl_content beneath a top bar made of a back button, a title and a
 * select-all checkbox. When the checkbox is clicked, its new state is passed to the fragment
 * through the static VideoManagerFragment.getInstance, not through the local reference created in
 * onCreate. The public methods let callers outside the activity change the title, the checkbox
 * state, its label and its visibility.
 */
package com.lorvidor.cleaneveryday;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorvidor.cleaneveryday.fragment.VideoManagerFragment;
import com.lorvidor.cleaneveryday.util.UserPreference;
import com.lorvidor.main.R;
import com.umeng.analytics.MobclickAgent;

public class VideoManagerActivity extends FragmentActivity implements View.OnClickListener {
    public CheckBox mCbSelectAll;
    public View mIvBack;
    public TextView mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.documents_fragment_item);
        // UserPreference is initialised with this activity as context before the fragment is
        // added.
        UserPreference.init(this);
        this.mIvBack =  this.findViewById(R.id.iv_top_back);
        this.mTitle =  this.findViewById(R.id.tv_base_title);
        this.mTitle.setText("视频清理");
        this.mCbSelectAll =  this.findViewById(R.id.cb_top_select_all);
        this.mIvBack.setOnClickListener(this);
        this.mCbSelectAll.setOnClickListener(this);
        // The checkbox is shown explicitly at start; setSelectAllVisibility can hide it later.
        this.mCbSelectAll.setVisibility(View.VISIBLE);
        VideoManagerFragment fragment = VideoManagerFragment.resetInstance();
        // replace removes whatever is already in fl_content, so the container only ever holds this
        // fragment under the tag "video_manager".
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment, "video_manager").commit();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_back:
                finish();
                return;
            case R.id.cb_top_select_all:
                // A CheckBox toggles itself before its OnClickListener runs, so isChecked here
                // already gives the state the user just chose.
                VideoManagerFragment.getInstance().selectAll(this.mCbSelectAll.isChecked());
                return;
            default:
                return;
        }
    }

    public void updateTitle(String title) {
        this.mTitle.setText(title);
    }

    public void setSelectAllChecked(boolean isChecked) {
        // setChecked does not fire the OnClickListener, so updating the checkbox from outside
        // never calls selectAll back on the fragment.
        this.mCbSelectAll.setChecked(isChecked);
    }

    public void updateSelectAllText() {
        // The label follows the current check state and is not updated by setChecked, so callers
        // call this after setSelectAllChecked to keep the two in step.
        this.mCbSelectAll.setText(this.mCbSelectAll.isChecked() ? "取消" : "全选");
    }

    public void setSelectAllVisibility(int visibility) {
        this.mCbSelectAll.setVisibility(visibility);
        // The ad view is hidden again on every visibility change.
        findViewById(R.id.iv_clean_advertisement).setVisibility(View.INVISIBLE);
    }
}
