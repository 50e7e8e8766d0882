/*
 * Hosts the large-file cleanup screen, built like the other manager activities: a shared layout
 * with a back button, title and select-all checkbox in the top bar, and a FileManagerFragment
 * placed in the content frame under the tag "file_manager". The activity listens to both top-bar
 * controls itself, forwarding select-all clicks to the fragment found through its static
 * getInstance. Public setters let other code change the title text, checked state, label and
 * visibility of the checkbox. Page visibility is reported to the analytics agent on each pause and
 * resume.
 */
package com.lorvidor.cleaneveryday;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorvidor.cleaneveryday.fragment.FileManagerFragment;
import com.lorvidor.cleaneveryday.util.UserPreference;
import com.lorvidor.main.R;
import com.umeng.analytics.MobclickAgent;

public class FileManagerActivity extends FragmentActivity implements View.OnClickListener {

	public TextView topTitle;
	public CheckBox topSelectAllBox;
	public View topBackButton;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Any click other than the checkbox or back button falls through and does nothing.
		if (id != R.id.cb_top_select_all) {
			if (id == R.id.iv_top_back) {
				finish();
			}
		} else {
			FileManagerFragment.getInstance().selectAll(
					topSelectAllBox.isChecked());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.documents_fragment_item);
		UserPreference.init(this);
		topBackButton = findViewById(R.id.iv_top_back);
		topTitle = (TextView) findViewById(R.id.tv_base_title);
		topTitle.setText("大文件清理");
		topSelectAllBox = (CheckBox) findViewById(R.id.cb_top_select_all);
		
		topBackButton.setOnClickListener(this);
		topSelectAllBox.setOnClickListener(this);
		topSelectAllBox.setVisibility(View.VISIBLE);
		
		FileManagerFragment fragment = FileManagerFragment.createInstance();
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_content,
					fragment, "file_manager").commit();
	}

	public void setTitleText(String tv) {
		this.topTitle.setText(tv);
	}
	
	public void setSelectAllChecked(boolean check) {
		topSelectAllBox.setChecked(check);
	}
	
	public void refreshSelectAllLabel() {
		String label = topSelectAllBox.isChecked() ? "取消" : "全选";
		topSelectAllBox.setText(label);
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
	
	/**
	 * Besides setting the checkbox visibility, this always hides the advertisement view; INVISIBLE
	 * keeps its space in the layout.
	 */
	public void setSelectAllVisibility(int visibility) {
		topSelectAllBox.setVisibility(visibility);
		View advertisement = findViewById(R.id.iv_clean_advertisement);
		advertisement.setVisibility(View.INVISIBLE);
	}
}
