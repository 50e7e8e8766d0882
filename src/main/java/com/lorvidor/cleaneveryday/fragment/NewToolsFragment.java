/*
 * Builds a tools screen with two menus: a grid of six cleaner tiles and a list of three
 * file-related rows. Each menu is filled from parallel title, icon and description arrays and
 * bound through small adapters. A tap on either menu must pass a one-second debounce; most entries
 * then run the storage and all-files permission checks from Util before starting a target
 * activity, usually for a result with a fixed request code. The first list row also shows used
 * storage as a percentage on an animated progress wheel. The fragment also wires a privacy dialog,
 * a hidden feedback dialog, a banner ad, and page-timing analytics tied to its resume, pause and
 * destroy callbacks.
 */
package com.lorvidor.cleaneveryday.fragment;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorvidor.cleaneveryday.ApkManagerActivity;
import com.lorvidor.cleaneveryday.FileBrowser;
import com.lorvidor.cleaneveryday.FileManagerActivity;
import com.lorvidor.cleaneveryday.MusicManagerActivity;
import com.lorvidor.cleaneveryday.NotificationManagerActivity;
import com.lorvidor.cleaneveryday.PackageManagerActivity;
import com.lorvidor.cleaneveryday.PicManagerActivity;
import com.lorvidor.cleaneveryday.ShortVideoActivity;
import com.lorvidor.cleaneveryday.VideoManagerActivity;
import com.lorvidor.cleaneveryday.ad.AdHelper;
import com.lorvidor.cleaneveryday.ui.CustomGridView;
import com.lorvidor.cleaneveryday.ui.ProgressWheel;
import com.lorvidor.cleaneveryday.util.Util;
import com.lorvidor.main.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole view is built in initViews, which onCreateView calls, so every view rebuild recreates
 * the adapters, the listeners and their click timers.
 */
public class NewToolsFragment extends Fragment {

    /**
     * These views and the ad container are assigned in initViews and stay null until onCreateView
     * has run.
     */
    public ListView listView;
    public CustomGridView gridView;
    public TextView feedbackView;
    public TextView privacyView;
    public FrameLayout expressContainer;

    /**
     * An empty public constructor is needed for the fragment framework to recreate the fragment;
     * newInstance adds no arguments bundle.
     */
    public NewToolsFragment() {
    }

    public static NewToolsFragment newInstance() {
        NewToolsFragment fragment = new NewToolsFragment();
        return fragment;
    }

    public final void initViews(View view) {
        // INVISIBLE rather than GONE, so the ad image keeps its layout space while not being
        // drawn.
        view.findViewById(R.id.iv_clean_advertisement).setVisibility(View.INVISIBLE);
        // Grid items only get a title and an icon; their desc stays null, and GridViewAdapter
        // never reads it.
        List<functionItem> gridItems = new ArrayList<>();
        String[] gridTitles = {"安装包清理", "图片清理", "音乐清理", "视频清理", "通知栏清理", "压缩包清理"};
        int[] gridIcons = {R.drawable.file_manager_apk, R.drawable.file_manager_picture, R.drawable.file_manager_music, R.drawable.file_manager_video, R.drawable.file_manager_notificationmanager, R.drawable.file_manager_zip};
        // The bound 5 must equal the last index of gridTitles and gridIcons. A longer loop throws
        // ArrayIndexOutOfBoundsException, and a shorter one drops tiles.
        for (int i = 0; i <= 5; i++) {
            functionItem item = new functionItem();
            item.setTitle(gridTitles[i]);
            item.setIcon(gridIcons[i]);
            gridItems.add(item);
        }
        List<functionItem> listItems = new ArrayList<>();
        String[] listDescs = {"清理大文件，释放更多空间", "清理大文件，释放更多空间", "清理短视频缓存垃圾"};
        String[] listTitles = {"所有文件", "大文件清理", "抖音西瓜快手等清理"};
        int[] listIcons = {R.drawable.file_manager_document, R.drawable.file_manager_document, R.drawable.shortvideo};
        // As with the grid loop, the bound 2 must be the last index of the three list arrays.
        for (int i = 0; i <= 2; i++) {
            functionItem item = new functionItem();
            item.setTitle(listTitles[i]);
            item.setDesc(listDescs[i]);
            item.setIcon(listIcons[i]);
            listItems.add(item);
        }
        this.listView = (ListView) view.findViewById(R.id.lv_mainfunction);
        // The adapters hold the item lists directly, so the order of the lists here sets the row
        // order on screen.
        this.listView.setAdapter(new MyListAdapter(getActivity(), listItems));
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Per-listener debounce time, starting at 0 so the first tap always passes; because it
            // lives in this anonymous listener, it resets each time initViews runs.
            public long lastClickTime = 0;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                long currentTime = System.currentTimeMillis();
                // A tap is accepted only when more than 1000 ms have passed since the last
                // accepted tap. Example: after a tap accepted at time T, a tap at T+600 is ignored
                // without moving the reference, and a tap at T+1200 is accepted and becomes the
                // new reference.
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime;
                    // Positions follow the order of listTitles, listDescs and listIcons. Reordering
                    // those arrays changes which screen each row opens.
                    switch (position) {
                        case 0:
                            // Both checks must pass; if either returns false, the tap is consumed
                            // and nothing starts, and because lastClickTime is already updated,
                            // another tap within a second is ignored too.
                            if (!Util.checkStoragePermission(NewToolsFragment.this.getActivity())) {
                                return;
                            }
                            if (!Util.checkAllFilesPermission(NewToolsFragment.this.getActivity())) {
                                return;
                            }
                            // Only the first list row uses startActivity without a result; the
                            // other rows use request codes 6 and 7, which continue after the
                            // grid's 0 to 5.
                            intent = new Intent(NewToolsFragment.this.getActivity(), FileBrowser.class);
                            NewToolsFragment.this.startActivity(intent);
                            return;
                        case 1:
                            if (!Util.checkStoragePermission(NewToolsFragment.this.getActivity())) {
                                return;
                            }
                            if (!Util.checkAllFilesPermission(NewToolsFragment.this.getActivity())) {
                                return;
                            }
                            intent = new Intent(NewToolsFragment.this.getActivity(), FileManagerActivity.class);
                            // Started from the fragment rather than the activity, so the result is
                            // routed to this fragment's onActivityResult.
                            NewToolsFragment.this.startActivityForResult(intent, 6);
                            return;
                        case 2:
                            if (!Util.checkStoragePermission(NewToolsFragment.this.getActivity())) {
                                return;
                            }
                            if (!Util.checkAllFilesPermission(NewToolsFragment.this.getActivity())) {
                                return;
                            }
                            intent = new Intent(NewToolsFragment.this.getActivity(), ShortVideoActivity.class);
                            NewToolsFragment.this.startActivityForResult(intent, 7);
                            return;
                        default:
                            return;
                    }
                }
            }
        });
        this.gridView = (CustomGridView) view.findViewById(R.id.gv_mainfunction);
        this.gridView.setAdapter(new GridViewAdapter(getActivity(), gridItems));
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // This timer is separate from the list's, so a list tap does not block a grid tap
            // within the same second.
            public long lastClickTime = 0;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime;
                    // Positions follow the order of gridTitles and gridIcons. Request codes 0 to 5
                    // match the grid position.
                    switch (position) {
                        case 0:
                            if (!Util.checkStoragePermission(NewToolsFragment.this.getActivity())) {
                                return;
                            }
                            if (!Util.checkAllFilesPermission(NewToolsFragment.this.getActivity())) {
                                return;
                            }
                            intent = new Intent(NewToolsFragment.this.getActivity(), ApkManagerActivity.class);
                            NewToolsFragment.this.startActivityForResult(intent, 0);
                            return;
                        case 1:
                            if (!Util.checkStoragePermission(NewToolsFragment.this.getActivity())) {
                                return;
                            }
                            if (!Util.checkAllFilesPermission(NewToolsFragment.this.getActivity())) {
                                return;
                            }
                            intent = new Intent(NewToolsFragment.this.getActivity(), PicManagerActivity.class);
                            NewToolsFragment.this.startActivityForResult(intent, 1);
                            return;
                        case 2:
                            if (!Util.checkStoragePermission(NewToolsFragment.this.getActivity())) {
                                return;
                            }
                            if (!Util.checkAllFilesPermission(NewToolsFragment.this.getActivity())) {
                                return;
                            }
                            intent = new Intent(NewToolsFragment.this.getActivity(), MusicManagerActivity.class);
                            NewToolsFragment.this.startActivityForResult(intent, 2);
                            return;
                        case 3:
                            if (!Util.checkStoragePermission(NewToolsFragment.this.getActivity())) {
                                return;
                            }
                            if (!Util.checkAllFilesPermission(NewToolsFragment.this.getActivity())) {
                                return;
                            }
                            intent = new Intent(NewToolsFragment.this.getActivity(), VideoManagerActivity.class);
                            NewToolsFragment.this.startActivityForResult(intent, 3);
                            return;
                        // The notification tile is the only entry that skips the storage and
                        // all-files checks.
                        case 4:
                            intent = new Intent(NewToolsFragment.this.getActivity(), NotificationManagerActivity.class);
                            NewToolsFragment.this.startActivityForResult(intent, 4);
                            return;
                        case 5:
                            if (!Util.checkStoragePermission(NewToolsFragment.this.getActivity())) {
                                return;
                            }
                            if (!Util.checkAllFilesPermission(NewToolsFragment.this.getActivity())) {
                                return;
                            }
                            intent = new Intent(NewToolsFragment.this.getActivity(), PackageManagerActivity.class);
                            NewToolsFragment.this.startActivityForResult(intent, 5);
                            return;
                        default:
                            return;
                    }
                }
            }
        });
        // Both text views must exist in the layout, since they are dereferenced at once.
        this.feedbackView = (TextView) view.findViewById(R.id.tv_fk);
        this.privacyView = (TextView) view.findViewById(R.id.tv_ysxy);
        // 隐藏意见反馈按钮
        this.feedbackView.setVisibility(View.GONE);
        this.privacyView.setVisibility(View.VISIBLE);
        // Opens a non-cancelable dialog built from the alert layout, reusing its cancel-labelled
        // view as the only confirm button.
        this.privacyView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // 弹出窗口(提示)
                View inflate = LayoutInflater.from(NewToolsFragment.this.getActivity()).inflate(R.layout.alert, null);
                // With setCancelable(false), back presses and outside touches do not close the
                // dialog; only okView's listener dismisses it. The builder's show() already
                // displays the dialog and returns it for that listener to capture.
                final Dialog dialog = new AlertDialog.Builder(NewToolsFragment.this.getActivity(), 3).setCancelable(false).setView(inflate).show();
                TextView titleView = (TextView) inflate.findViewById(R.id.tv_title);
                titleView.setText("用户协议和隐私政策");
                TextView contentView = (TextView) inflate.findViewById(R.id.tv_content);
                TextView quitView = (TextView) inflate.findViewById(R.id.tv_quit);
                TextView okView = (TextView) inflate.findViewById(R.id.tv_cancle);
                contentView.setText(R.string.clean_content_privacy_protocol);
                // Needed for links inside the privacy string resource to respond to taps.
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                // The quit button is hidden, which leaves a single acknowledgement action.
                quitView.setVisibility(View.GONE);
                okView.setText("好的");
                okView.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        this.feedbackView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                View inflate = LayoutInflater.from(NewToolsFragment.this.getActivity()).inflate(R.layout.editbox_layout, null);
                EditText editText = (EditText) inflate.findViewById(R.id.editText);
                // A new dialog and a freshly inflated view are created on each tap, so nothing
                // typed survives between openings; confirming shows a thank-you toast, and the
                // negative button just closes the dialog.
                new AlertDialog.Builder(NewToolsFragment.this.getActivity())
                        .setTitle("意见反馈")
                        .setView(inflate)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int s) {
                                Toast.makeText(NewToolsFragment.this.getActivity(), "谢谢您的反馈！", Toast.LENGTH_SHORT).show();
                            }
                        }).setNegativeButton("取消", null).create().show();
            }
        });
        expressContainer = (FrameLayout) view.findViewById(R.id.express_container);
        // Banner loading is handed to AdHelper with this container; onDestroy later calls
        // AdHelper.destroyAds.
        AdHelper.loadBannerAd(getActivity(), expressContainer);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = layoutInflater.inflate(R.layout.fragment_tools_new, viewGroup, false);
        // Must run before returning, so the adapters and listeners are bound when the view
        // appears.
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and releases ads loaded in initViews.
        AdHelper.destroyAds();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same page name, so each visible interval
        // of this fragment is timed.
        MobclickAgent.onPageEnd("NewToolsFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewToolsFragment");
    }

    /**
     * Plain holder of one menu entry; it is an inner, non-static class, so each instance keeps a
     * reference to the enclosing fragment.
     */
    public class functionItem {
        public String desc;
        public int icon;
        public String title;

        public functionItem() {
        }

        public String getDesc() {
            return this.desc;
        }

        public void setDesc(String str) {
            this.desc = str;
        }

        public String getTitle() {
            return this.title;
        }

        public int getIcon() {
            return this.icon;
        }

        public void setTitle(String str) {
            this.title = str;
        }

        public void setIcon(int i) {
            this.icon = i;
        }
    }

    /**
     * Cached child views of a grid tile, stored as the view tag so that recycled tiles skip
     * findViewById.
     */
    public class GroupViewHolder {
        public ImageView iconView;
        public TextView titleView;
    }

    /**
     * Cached child views of a list row; the wheel and the icon share one slot, and getView shows
     * only one of them.
     */
    public class ChildHolder {
        public ImageView iconView;
        public ProgressWheel progressWheel;
        public TextView titleView;
        public TextView descView;
    }

    public class GridViewAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public List<functionItem> items;

        public GridViewAdapter(Context context, List<functionItem> list) {
            this.inflater = LayoutInflater.from(context);
            this.items = list;
        }

        /**
         * The count comes from the list passed in, so the grid always has as many tiles as
         * gridItems has entries.
         */
        public int getCount() {
            return this.items.size();
        }

        public Object getItem(int i) {
            return this.items.get(i);
        }

        public long getItemId(int i) {
            return (long) i;
        }

        /**
         * Inflates a tile only when no recycled view is given; otherwise it reuses the holder from
         * the view's tag, then rebinds the title and icon for position i.
         */
        public View getView(int i, View view, ViewGroup viewGroup) {
            GroupViewHolder groupViewHolder;
            if (view == null) {
                groupViewHolder = new GroupViewHolder();
                view = this.inflater.inflate(R.layout.home_function_item2, null);
                groupViewHolder.titleView = (TextView) view.findViewById(R.id.tv_item_mainfunction);
                groupViewHolder.iconView = (ImageView) view.findViewById(R.id.iv_item_mainfunction);
                view.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) view.getTag();
            }
            // Both fields are set on every call, because a recycled tile still shows the previous
            // item's values.
            groupViewHolder.titleView.setText(((functionItem) getItem(i)).getTitle());
            groupViewHolder.iconView.setImageResource(((functionItem) getItem(i)).getIcon());
            return view;
        }
    }

    public class MyListAdapter extends BaseAdapter {
        public Context context;
        public LayoutInflater inflater;
        public List<functionItem> items;

        public MyListAdapter(Context context, List<functionItem> list) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.items = list;
        }

        public int getCount() {
            return this.items.size();
        }

        public Object getItem(int i) {
            return this.items.get(i);
        }

        public long getItemId(int i) {
            return (long) i;
        }

        /**
         * Binds row i: row 0 shows storage usage on the progress wheel, and every other row shows
         * its icon and stored description.
         */
        public View getView(int i, View view, ViewGroup viewGroup) {
            ChildHolder childHolder = null;
            if (view == null) {
                childHolder = new ChildHolder();
                view = this.inflater.inflate(R.layout.function_home_item_layout, null);
                childHolder.titleView = (TextView) view.findViewById(R.id.tv_function_title);
                childHolder.descView = (TextView) view.findViewById(R.id.tv_function_desc);
                childHolder.iconView = (ImageView) view.findViewById(R.id.function_icon);
                childHolder.progressWheel = (ProgressWheel) view.findViewById(R.id.pw_item_mainfunction);
                view.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) view.getTag();
            }
            childHolder.titleView.setText(((functionItem) getItem(i)).getTitle());
            // Storage figures are read on each getView call; the derived text and percent are used
            // only in the row 0 branch.
            long deviceTotalSize = Util.getTotalStorageSize();
            long availableSize = Util.getAvailableStorageSize();
            long usedSize = deviceTotalSize - availableSize;
            // The resource string takes two arguments in order, the used size and then the
            // available size, each formatted by Util.formatSize.
            CharSequence format = String.format(NewToolsFragment.this.getResources().getString(R.string.tv_memory_size_desc2), new Object[]{Util.formatSize(usedSize), Util.formatSize(availableSize)});
            // Used share as a whole percent. For example, 64 GB total and 24 GB free gives 40/64 =
            // 0.625, so 62.5, which rounds to 63. If total and available are both 0, the float
            // division yields NaN, and Math.round returns 0.
            int round = Math.round((((float) usedSize) / ((float) deviceTotalSize)) * 100.0f);
            // Rows are recycled, so each branch must set the visibility of both the wheel and the
            // icon.
            childHolder.descView.setVisibility(View.VISIBLE);
            if (i == 0) {
                childHolder.progressWheel.setVisibility(View.VISIBLE);
                // The label shows the rounded percent through a formatted string resource.
                childHolder.progressWheel.setText(NewToolsFragment.this.getString(R.string.home_used_memory3, new Object[]{Integer.valueOf(round)}));
                final ProgressWheel progressWheel = childHolder.progressWheel;
                // Each bind of row 0 starts a fresh 800 ms linear animation from 0 to round*100;
                // the factor of 100 is divided back out in the update listener.
                ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{0.0f, (float) (round * 100)});
                ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // Converts the animated value to degrees as value*360/10000 plus 0.5. For
                        // round 40, the end value 4000 gives 4000*360/10000 + 0.5 = 144.5, which
                        // is 40% of a full turn plus the 0.5 offset.
                        progressWheel.setProgress((((Float) valueAnimator.getAnimatedValue()).floatValue() * 360.0f) / 10000.0f + 0.5f);
                    }
                });
                ofFloat.setInterpolator(new LinearInterpolator());
                ofFloat.setDuration(800).start();
                // Set right after start; later animation frames replace this value with the scaled
                // degree value.
                childHolder.progressWheel.setProgress(round);
                childHolder.iconView.setVisibility(View.GONE);
                childHolder.descView.setText(format);
            } else {
                // The description comes from the item only in this branch, so the desc array entry
                // for row 0 is never shown; row 0 uses the storage text instead.
                childHolder.progressWheel.setVisibility(View.GONE);
                childHolder.iconView.setVisibility(View.VISIBLE);
                childHolder.descView.setText(((functionItem) getItem(i)).getDesc());
            }
            // The icon is set for every row, including row 0, where the icon view is hidden.
            childHolder.iconView.setImageResource(((functionItem) getItem(i)).getIcon());
            return view;
        }
    }
}
