/*
 * Shows a filtered app list. It reads cid, tagId, keyword and title from its arguments, hands them
 * to the bound MainAppPage and renders the first page of the "applist" config. onCreateView must
 * read the arguments before initData copies them into the page.
 */
package com.lorvidor.page.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.lorvidor.main.R;
import com.lorvidor.main.util.Constants;
import com.lorvidor.page.MainAppPage;
import com.lorvidor.page.base.BaseFragment;
import com.lorvidor.page.model.AppConfig;
import com.lorvidor.util.StringUtil;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;

@Page(name = "应用列表")
public class AppListFragment extends BaseFragment {
	public int categoryId = -1;
	public int tagId = -1;
	public String keyword = "";
	public String pageTitle = "";

	public TitleBar titleBar;

	@BindView(R.id.main_page)
	public MainAppPage mainAppPage;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_applist;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		categoryId = bundle.getInt("cid", -1);
		tagId = bundle.getInt("tagId", -1);
		keyword = bundle.getString("keyword");
		pageTitle = bundle.getString("title");

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void initData() {
		// The placeholder title 加载 stays if the config or its first page is missing; otherwise a
		// non-blank pageTitle wins over the page's own name.
		titleBar = createTitleBar("加载");

		// tagId goes to startIndex and categoryId to endIndex, exactly as assigned here.
		mainAppPage.startIndex = tagId;
		mainAppPage.endIndex = categoryId;
		mainAppPage.label = keyword;
		mainAppPage.setFragment(this);

		AppConfig config = Constants.getAppConfig("applist");
		if (config == null)
			return;

		if (config.pages.isEmpty())
			return;

		AppConfig.Page config1 = config.getPage(0);
		if (config1 == null)
			return;

		if (StringUtil.isBlank(pageTitle))
			titleBar.u(config1.name);
		else
			titleBar.u(pageTitle);

		//加载数据
		mainAppPage.update(config1, 0);
		mainAppPage.loadOnce();
	}
}
