/*
 * Home screen that shows memory and storage usage bars, a grid of management shortcuts and an ad
 * container. initViews finds the two bar views inside topView and fills them once from util's
 * memory and storage totals. It then builds the grid from the menu_mine_manager menu resource. On
 * each resume, refreshCounts recounts saved downloads and pending updates and redraws the grid,
 * whose update and download cells show these counts as badges. Tapping a cell opens the update,
 * uninstall or download page for that item. refreshCounts uses gridAdapter, so it relies on
 * initViews having run first.
 */
package com.lorvidor.apkstore.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import butterknife.BindView;

import com.lorvidor.main.ADAssist;
import com.lorvidor.main.R;
import com.lorvidor.main.util.util;
import com.lorvidor.page.base.BaseFragment;
import com.lorvidor.page.model.AppInfo;
import com.lorvidor.page.util.SettingSPUtils;
import com.lorvidor.page.util.StoreAPI;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;

/**
 * 主页
 */
@SuppressLint({"NonConstantResourceId", "UseCompatLoadingForDrawables"})
@Page(name = "我的", anim = CoreAnim.none)
public class AppStoreHomeFragment extends BaseFragment {
    @BindView(R.id.top_view)
    public View topView;
    // The bar children are looked up by initBars inside each bar rather than bound on the
    // fragment, because both bars reuse the same child ids.
    public View memoryBar;
    public ImageView memoryIcon;
    public TextView memoryTitle;
    public ProgressBar memoryProgress;
    public TextView memoryValue;

    public View sdcardBar;
    public ImageView sdcardIcon;
    public TextView sdcardTitle;
    public ProgressBar sdcardProgress;
    public TextView sdcardValue;

    @BindView(R.id.gridview)
    public GridView mGridView;
    @BindView(R.id.ad)
    public LinearLayout ad;
    /**
     * 下载数目
     */
    public int downloadCount;
    /**
     * 更新数目
     */
    public int updateCount;
    /**
     * 菜单适配器
     */
    public GridViewAdapter gridAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.store_fragment_main_home;
    }

    @Override
    public void initViews() {
        Context context = getActivity();
        initBars();
        updateStorageInfo();
        // 菜单
        gridAdapter = new GridViewAdapter(context);
        mGridView.setAdapter(gridAdapter);
        // The menu is inflated into a MenuBuilder only to hold the items; the adapter reads titles
        // and ids from it, and both clearMenu and setMenu notify the grid.
        gridAdapter.clearMenu();
        MenuBuilder menuBuilder = new MenuBuilder(context);
        MenuInflater menuInflater = new MenuInflater(context);
        menuInflater.inflate(R.menu.menu_mine_manager, menuBuilder);
        gridAdapter.setMenu(menuBuilder);
        ADAssist.getInstance().showSplashAd(getActivity(),ad);
    }

    // Both bars share one layout, so each child is looked up within its own bar. Icon and title
    // are fixed here, while progress and value text are filled by updateStorageInfo.
    public final void initBars() {
        memoryBar = topView.findViewById(R.id.memory_bar);
        sdcardBar = topView.findViewById(R.id.sdcard_bar);

        memoryIcon = (ImageView) memoryBar.findViewById(R.id.iv_icon);
        memoryIcon.setImageResource(R.drawable.ic_memory_progressbar);

        memoryTitle = (TextView) memoryBar.findViewById(R.id.iv_title);
        memoryTitle.setText("内存");

        memoryProgress = (ProgressBar) memoryBar.findViewById(R.id.iv_valuebar);
        memoryValue = (TextView) memoryBar.findViewById(R.id.iv_value);

        sdcardIcon = (ImageView) sdcardBar.findViewById(R.id.iv_icon);
        sdcardIcon.setImageResource(R.drawable.ic_sdcard_processbar);

        sdcardTitle = (TextView) sdcardBar.findViewById(R.id.iv_title);
        sdcardTitle.setText("存储卡");

        sdcardProgress = (ProgressBar) sdcardBar.findViewById(R.id.iv_valuebar);
        sdcardValue = (TextView) sdcardBar.findViewById(R.id.iv_value);
    }

    public void refreshCounts() {
        // 更新下载数据
        downloadCount = SettingSPUtils.getSettings().loadAppInfoList().size();
        // 更新数据
        StoreAPI.AppInfoResult result = AppInfo.buildAppIdResult(2040109465);
        // Reset before the lookup so that a null result shows no update badge instead of an old
        // count.
        updateCount = 0;
        if (result != null) {
            updateCount = result.appIds.size();
        }
        // Redraws the grid so bindItemState picks up the new counts; gridAdapter must already
        // exist.
        gridAdapter.notifyDataSetChanged();
    }

    public final void updateStorageInfo() {
        long totalMemory = util.getTotalMemory();
        long availMemory = util.getAvailMemory();
        long memoryUsed = totalMemory - availMemory;
        long totalStorage = util.getTotalStorage();
        long availableStorage = util.getAvailableStorage();
        long storageUsed = totalStorage - availableStorage;

        // 1f forces float division, giving a whole percent; e.g. 3 GB used of 4 GB gives 3/4*100 =
        // 75, which is above 60 and so gets the high-level drawable.
        int memoryLevel = Math.round(1f * memoryUsed / totalMemory * 100.0f);
        // The text reads used/total, each part formatted by Formatter.formatFileSize.
        String memoryString = Formatter.formatFileSize(getActivity(), memoryUsed) + "/" + Formatter.formatFileSize(getActivity(), totalMemory);
        int sorageLevel = Math.round(1f * storageUsed / totalStorage * 100.0f);
        String storageString = Formatter.formatFileSize(getActivity(), storageUsed) + "/" + Formatter.formatFileSize(getActivity(), totalStorage);

        Context context = getContext();
        // Without a context the method stops before touching any view, and the values computed
        // above are dropped.
        if (context == null){
            return;
        }
        Drawable memoryDrawable = context.getDrawable(R.drawable.progress_set_memory_sdcard);
        Drawable storageDrawable = context.getDrawable(R.drawable.progress_set_memory_sdcard);
        // Only values strictly above 60 switch to the high-level drawable; exactly 60 keeps the
        // normal one.
        if (memoryLevel > 60) {
            memoryDrawable = context.getDrawable(R.drawable.progress_set_memory_sdcard_highe_level);
        }
        if (sorageLevel > 60) {
            storageDrawable = context.getDrawable(R.drawable.progress_set_memory_sdcard_highe_level);
        }
        memoryValue.setText(memoryString);
        sdcardValue.setText(storageString);

        memoryProgress.setProgress(memoryLevel);
        sdcardProgress.setProgress(sorageLevel);
        sdcardProgress.setProgressDrawable(storageDrawable);
        memoryProgress.setProgressDrawable(memoryDrawable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 必须放在初始化完成之后，setAdapter之后
        refreshCounts();
    }

    // Grid adapter over the items of a Menu; with no menu it reports zero cells. Each cell stores
    // its position as tag and uses the adapter as its click listener, so onClick maps the tapped
    // view back to its menu item.
    public class GridViewAdapter extends BaseAdapter implements View.OnClickListener {
        public final LayoutInflater inflater;
        public Menu menu;

        public GridViewAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if (menu == null) {
                return 0;
            }
            return menu.size();
        }

        @Override
        public MenuItem getItem(int position) {
            if (menu == null) {
                return null;
            }
            return menu.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated without a parent; a recycled convertView is reused as it is and only
                // its content is bound again.
                convertView = inflater.inflate(R.layout.grid_item_mine, null);
            }

            MenuItem menuItem = getItem(position);

            TextView iv_title = (TextView) convertView.findViewById(R.id.iv_title);
            ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            TextView iv_message = (TextView) convertView.findViewById(R.id.iv_message);

            iv_title.setText(menuItem.getTitle());
            // 处理标题和图片
            bindItemState(menuItem.getItemId(), iv_icon, iv_message);
            convertView.setTag(position);
            convertView.setOnClickListener(this);
            return convertView;
        }

        @SuppressLint("NonConstantResourceId")
        public final void bindItemState(int itemId, ImageView iv_icon, TextView iv_message) {
            // A badge shows only for counts above zero; e.g. updateCount 3 shows "3", while 0
            // hides it. The uninstall cell never has a badge. Unknown ids leave the recycled
            // cell's icon and badge untouched.
            switch (itemId) {
                case R.id.menu_update_manager:
                    if(updateCount>0){
                        iv_message.setVisibility(View.VISIBLE);
                        iv_message.setText(String.valueOf(updateCount));
                    }else{
                        iv_message.setVisibility(View.GONE);
                    }
                    iv_icon.setImageResource(R.drawable.ic_grid_update);
                    break;
                case R.id.menu_uninstall_manager:
                    iv_message.setVisibility(View.GONE);
                    iv_icon.setImageResource(R.drawable.ic_grid_uninstall);
                    break;
                case R.id.menu_download_manager:
                    if(downloadCount>0){
                        iv_message.setVisibility(View.VISIBLE);
                        iv_message.setText(String.valueOf(downloadCount));
                    }else{
                        iv_message.setVisibility(View.GONE);
                    }
                    iv_icon.setImageResource(R.drawable.ic_grid_download);
                    break;
                default:
                    break;
            }
        }

        public void clearMenu() {
            menu = null;
            notifyDataSetChanged();
        }

        public void setMenu(Menu menu) {
            this.menu = menu;
            notifyDataSetChanged();
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            // The tag set in getView gives the cell position; ids other than the three listed fall
            // through without opening anything.
            int position = (int) v.getTag();
            MenuItem menuItem = getItem(position);
            int itemId = menuItem.getItemId();
            switch (itemId) {
                case R.id.menu_update_manager:
                    openPage(AppUpdateFragment.class);
                    break;
                case R.id.menu_uninstall_manager:
                    openPage(AppUninstallFragment.class);
                    break;
                case R.id.menu_download_manager:
                    openPage(AppDownloadFragment.class);
                    break;
                default:
                    break;
            }
        }
    }
}
