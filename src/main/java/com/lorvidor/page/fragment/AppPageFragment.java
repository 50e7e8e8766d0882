/*
 * Shows a store page described by a JSON config passed as the "page" argument. A single config
 * page is shown as one MainAppPage; several pages become tabs over a ViewPager. onCreateView
 * parses the config through loadConfig before initData builds the view. Tab pages are created
 * lazily by getPageView: only selectedIndex loads on creation, and the others load when selected.
 * apkNames starts from the config's selected APKs and changes through showToast and showError,
 * which notify the listener; installPending then downloads or installs each listed app according
 * to its status.
 */
package com.lorvidor.page.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.ArraySet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.lorvidor.main.R;
import com.lorvidor.main.util.util;
import com.lorvidor.page.MainAppPage;
import com.lorvidor.page.base.BaseFragment;
import com.lorvidor.page.model.AppConfig;
import com.lorvidor.page.model.AppInfo;
import com.lorvidor.page.model.BaseAppInfo;
import com.lorvidor.page.util.StoreAPI;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.core.PageOption;
import com.xuexiang.xui.widget.tabbar.TabSegment;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@Page(name = "AppPage")
@SuppressLint("NonConstantResourceId")
public class AppPageFragment extends BaseFragment {
	static public interface AppPageFragmentIntf {
		void onAppCountChanged(boolean bInstall);
		void onPageSelected2(int pos);
	}
	/**
	 * Gets onAppCountChanged from showToast and showError, and onPageSelected2 when the pager
	 * selects a page that already exists; it may stay null.
	 */
	public AppPageFragmentIntf listener = null;

	@BindView(R.id.tabSegment)
	public TabSegment mTabSegment;
	@BindView(R.id.contentViewPager)
	public ViewPager mContentViewPager;

	/**
	 * In tab mode, entries stay null until getPageView creates them. The array must be allocated
	 * before the adapter is set, since getCount reads its length.
	 */
	public MainAppPage[] pages;

	public final PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public int getItemPosition(@NonNull Object object) {
			// Returns the index stored as the view's tag in instantiateItem, so
			// notifyDataSetChanged keeps each page at its place instead of rebuilding it.
			return (int) ((View) object).getTag();
		}

		@Override
		@NonNull
		public Object instantiateItem(ViewGroup container, int position) {
			View v = getPageView(position);
			v.setTag(position);
			container.addView(v, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return v;
		}

		@Override
		public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
			return view == object;
		}
	};

	public boolean titleEnabled = true;
	public int selectedIndex = 0;
	public AppConfig config = null;
	/**
	 * ArraySet ignores duplicate names, but showToast still notifies the listener for a repeated
	 * name.
	 */
	public final Set<String> apkNames = new ArraySet<>();

	@Override
	public int getLayoutId() {
		return R.layout.fragment_app_page;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// Without a "page" string, config stays null and initData shows nothing; a malformed
		// string is only logged.
		String cfg = bundle == null ? null : bundle.getString("page", null);
		if (cfg == null)
			return super.onCreateView(inflater, container, savedInstanceState);

		try {
			loadConfig(new JSONObject(cfg), true);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public static View getPageAt(AppPageFragment that, int i) {
		return that.getPageView(i);
	}

	@Override
	public void initData() {
		if (config == null)
			return;

		if (config.pages.isEmpty())
			return;

		// A single page skips the tabs: its MainAppPage is added straight to the root view, and
		// refreshPage then uses pages[0].
		if (config.pages.size() == 1) {
			AppConfig.Page gp = config.getPage(0);
			if (titleEnabled)
				createTitleBar(gp.name);

			MainAppPage page = new MainAppPage(this);
			((ViewGroup)rootView).addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			page.setupPage(this, gp);
			pages = new MainAppPage[1];
			pages[0] = page;
			return;
		}

		if (titleEnabled)
			createTitleBar(config.name);

		mTabSegment.setVisibility(View.VISIBLE);
		mContentViewPager.setVisibility(View.VISIBLE);

		pages = new MainAppPage[config.pages.size()];
		for (int i = 0; i < pages.length; i++)
			pages[i] = null;

		mContentViewPager.setAdapter(pagerAdapter);
		for (AppConfig.Page page : config.pages) {
			TabSegment.Tab tab = new TabSegment.Tab(page.name);
			mTabSegment.I(tab);
		}

		mTabSegment.setupWithViewPager(mContentViewPager, false);

		mTabSegment.H(new TabSegment.OnTabSelectedListener() {
			@Override
			public void a(int index) {
			}

			@Override
			public void b(int index) {
			}

			@Override
			public void c(int index) {
			}

			@Override
			public void d(int index) {
				mTabSegment.P(index);
			}
		});

		mContentViewPager.setCurrentItem(selectedIndex, false);
		pagerAdapter.notifyDataSetChanged();

		mContentViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int newIndex) {
				// Pages not yet created are skipped; for a created page, loadOnce runs before
				// onShow.
				MainAppPage page = pages[newIndex];
				if (page == null)
					return;
				page.loadOnce();
				page.onShow();
				if (listener != null)
					listener.onPageSelected2(newIndex);
			}
		});
	}

	@Override
	public void showToast(String pkgName) {
		apkNames.add(pkgName);
		if (pages == null)
			return;

		// The listener is called once per created page: with three pages created, one added name
		// gives three onAppCountChanged(true) calls.
		for (MainAppPage page : pages)
			if (page != null && listener != null)
				listener.onAppCountChanged(true);
	}

	@Override
	public boolean checkPermission(String pkgName) {
		return apkNames.contains(pkgName);
	}

	@Override
	public void showError(String pkgName) {
		apkNames.remove(pkgName);
		if (pages == null)
			return;

		for (MainAppPage page : pages)
			if (page != null && listener != null)
				listener.onAppCountChanged(false);
	}

	/**
	 * 安装待安装的应用
	 */
	public void installPending() {
		for (String pkgName : apkNames) {
			BaseAppInfo app = AppInfo.findByPkgName(pkgName);
			if (app == null)
				continue;

			BaseAppInfo.APKSTATUS apkState = app.resolveStatus();
			// UPGRADE, UNINSTALLED and DOWNLOADBREAK start a download with true, DOWNLOADED
			// installs the APK, and any other status, or a name with no AppInfo, is skipped.
			switch (apkState) {
			case UPGRADE:
			case UNINSTALLED:
			case DOWNLOADBREAK:
				app.startDownload(true);
				break;
			case DOWNLOADED:
				app.installApk();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns the cached page, or builds one from config.pages at index i; only the page at
	 * selectedIndex calls loadOnce here.
	 */
	public final View getPageView(int i) {
		MainAppPage page = pages[i];
		if (page != null)
			return page;

		page = new MainAppPage(this);
		AppConfig.Page gp = config.pages.get(i);
		page.update(gp, i);
		pages[i] = page;
		if (i == selectedIndex)
			page.loadOnce();
		return page;
	}

	public Set<String> getApps() {
		return apkNames;
	}

	/**
	 * Puts result into the "page" argument that onCreateView parses; a null result opens nothing.
	 */
	public static void openLoadedPage(BaseFragment fragment, JSONObject result) {
		if (result == null)
			return;
		PageOption option = new PageOption(AppPageFragment.class);
		option.p(true).n("page", result.toString());
		fragment.openPage(option);
	}

	public static void loadAndOpen(BaseFragment fragment, String pageName) {
		if (pageName == null)
			return;

		// doWork stores the loaded JSON in the callback's field, and onComplete passes it to
		// openLoadedPage, which ignores null.
		util.runAsync(fragment.getActivity(), new util.APICallIntf() {
			public JSONObject result = null;

			@Override
			public void doWork() {
				result = StoreAPI.loadPage(pageName);
			}

			@Override
			public void onComplete() {
				openLoadedPage(fragment, result);
			}
		});
	}

	/**
	 * Records titleEnabled even when obj is null. On success it adds selectedApks to apkNames and
	 * returns true only if the config has a page; a parse failure returns false and leaves config
	 * as it was.
	 */
	public boolean loadConfig(JSONObject obj, boolean titleEnabled) {
		this.titleEnabled = titleEnabled;
		if (obj == null)
			return false;

		try {
			config = new AppConfig(obj);
			apkNames.addAll(config.selectedApks);

			return !config.pages.isEmpty();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void refreshPage(boolean bShowPending) {
		if (pages == null)
			return;

		MainAppPage page;
		if (pages.length == 1) {
			page = pages[0];
		} else {
			int newIndex = mContentViewPager.getCurrentItem();
			page = pages[newIndex];
		}
		// Set to 1 when bShowPending is true and -1 otherwise, just before onShow on the single
		// page or the pager's current page.
		if (bShowPending)
			page.pendingCount = 1;
		else
			page.pendingCount = -1;
		page.onShow();
	}

	@Override
	public void onDestroyView() {
		// Hides each created page before the base class tears down the view.
		if (pages != null) {
			for (MainAppPage p : pages) {
				if (p != null)
					p.onHide();
			}
		}
		super.onDestroyView();
	}

	public void setListener(AppPageFragmentIntf listener) {
		this.listener = listener;
	}
}
