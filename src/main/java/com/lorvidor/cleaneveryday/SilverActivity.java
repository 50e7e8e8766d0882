/*
 * Runs a one-tap cleanup screen: unless a clean was recorded within three minutes, it shows
 * CleaningFragment, whose junkList drives the cleanup. The bottom button's tag selects its action.
 * It starts as "stop", which closes the screen, and setScanFinished switches it to "scanFinish". A
 * click then frees cache storage, kills background processes for type-0 entries and deletes the
 * files of type-2 entries, each in a background task. Each finished deletion task replaces the
 * content with CleanOverFragment.
 */
package com.lorvidor.cleaneveryday;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorvidor.cleaneveryday.fragment.CleanOverFragment;
import com.lorvidor.cleaneveryday.fragment.CleaningFragment;
import com.lorvidor.cleaneveryday.model.AppInfo;
import com.lorvidor.cleaneveryday.model.Junk;
import com.lorvidor.cleaneveryday.util.UserPreference;
import com.lorvidor.cleaneveryday.util.Util;
import com.lorvidor.main.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

public class SilverActivity extends FragmentActivity
		implements View.OnClickListener{
	public TextView bottomButton;
	public CleaningFragment scanFragment;
	/**
	 * Passed to CleanOverFragment as the cleaned byte count.
	 */
	public long cleanedSize = 0;

	/**
	 * Each value's packageName is passed to killBackgroundProcess on a background thread; map
	 * entries are visited in the map's iteration order, and nothing runs on completion.
	 */
	public final void killApps(final Map<Integer,AppInfo> packageNames){
		new AsyncTask<Void,Void,String>(){
			@Override
			public String doInBackground(Void[] params) {
				Iterator iter = packageNames.entrySet().iterator();
				while(iter.hasNext()){
					Map.Entry entry = (Map.Entry)iter.next();
					if(entry == null)
						continue;
					AppInfo value = (AppInfo)entry.getValue();
					killBackgroundProcess(value.packageName);
				}
				return null;
			}

			@Override
			public void onPostExecute(String s) {

			}
		}.execute();
	}

	public final void startScan() {
		scanFragment = CleaningFragment.newInstance();
		// Kept in scanFragment so that onClick can read its junkList after scanning.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, scanFragment, "scanning").commit();
	}

	public final void initViews() {
		bottomButton = (TextView)this.findViewById(R.id.btn_bottom_delete);
		TextView titleView = (TextView)findViewById(R.id.junk_title_txt);
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.bottomButton.setOnClickListener(this);
		// The tag, not the text, decides what onClick does; it starts as the close action.
		bottomButton.setTag("stop");
		bottomButton.setText("停止");
	}

	/**
	 * Switches the button to the clean action; the given text is shown as its label.
	 */
	public void setScanFinished(String state) {
		bottomButton.setTag("scanFinish");
		bottomButton.setText(state);
	}

	public final void showCleanOver() {
		// Skips the fragment transaction once the activity is finishing.
		if(isFinishing()){
			return;
		}
		bottomButton.setVisibility(View.GONE);
		CleanOverFragment fragment = CleanOverFragment.newInstance(cleanedSize, "SilverActivity");
		// The deletion can end after the screen is stopped.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		// A button with no tag is ignored.
		if(v.getId() == R.id.btn_bottom_delete && null != v.getTag()) {
			if("stop".equals(v.getTag().toString())){
				this.finish();
			}else if("scanFinish".equals(v.getTag().toString()) && null != scanFragment){
				// Order: free cache storage, then kill type-0 apps, then delete type-2 files. Both
				// the kills and the deletions run as separate background tasks, so they can finish
				// in any order.
				freeStorage();
				for(int i = 0; i < scanFragment.junkList.size();i++)
				{
					Junk junk = scanFragment.junkList.get(i);
					if(junk.getType() == 0)
					{
						killApps(junk.getAppInfos());
					}
				}
				// Each type-2 entry starts its own task, and each one calls showCleanOver when it
				// finishes, so the result fragment is replaced once per entry.
				for(int i = 0; i < scanFragment.junkList.size();i++)
				{
					Junk junk = scanFragment.junkList.get(i);
					if(junk.getType() == 2)
					{
						deleteFiles(junk.getAppInfos());
					}
				}
			}
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_silver);
		UserPreference.init(this);
		initViews();
		if(isRecentlyCleaned())
			showCleanOver();
		else
			startScan();
		View adLayout = findViewById(R.id.iv_clean_advertisement);
		adLayout.setVisibility(View.INVISIBLE);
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

	// Cleaned within the last three minutes; otherwise the current time is stored as the clean time
	public final boolean isRecentlyCleaned() {
		long now = System.currentTimeMillis();
		// For example, 4 minutes ago (240,000 ms) exceeds 180,000 ms, so the current time is
		// stored and false is returned. At 1 minute, true is returned and nothing is stored.
		if (Util.getTimeSinceClear(now) > 3 * 60 * 1000) {
			UserPreference.putLong("clear_date", now);
		} else {
			return true;
		}
		return false;

	}

	// Asks the package manager (via reflection) to free as much as the whole data partition, clearing app caches
	public final void freeStorage() {
		PackageManager pm = getPackageManager();
		File file = Environment.getDataDirectory();
		if (null == file || !file.exists()) {
			return;
		}
		StatFs statFs = new StatFs(file.getAbsolutePath());
		// Total partition size in bytes: for example, 1,000,000 blocks of 4,096 bytes request
		// about 4 GB.
		long size = statFs.getBlockCountLong() * statFs.getBlockSizeLong();

		try {
			// Looked up by reflection because the method is not in the public PackageManager API;
			// any failure is printed and ignored.
			Method method = pm.getClass().getMethod("freeStorageAndNotify",
					long.class, IPackageDataObserver.class);
			method.invoke(pm, size, new IPackageDataObserver.Stub() {
				@Override
				public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void killBackgroundProcess(String packageName) {
		ActivityManager activityManager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
		// Needs the KILL_BACKGROUND_PROCESSES permission, and affects only processes in the
		// background.
		activityManager.killBackgroundProcesses(packageName);

	}

	public final void deleteFiles(final Map<Integer, AppInfo> files){
		new AsyncTask<Void, Void, String>(){
			@Override
			public String doInBackground(Void[] params) {
				Iterator iter = files.entrySet().iterator();
				while(iter.hasNext()){
					Map.Entry entry = (Map.Entry)iter.next();
					if(entry == null)
						continue;
					AppInfo value = (AppInfo)entry.getValue();
					// The result of each deletion is ignored.
					Util.deleteFile(value.filePath);
				}
				return null;
			}

			@Override
			public void onPostExecute(String s) {
				showCleanOver();
			}
		}.execute();
	}
}
