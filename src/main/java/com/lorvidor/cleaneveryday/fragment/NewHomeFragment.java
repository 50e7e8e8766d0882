/*
 * Home screen fragment. It inflates the home layout, fills a four-cell grid whose taps open the
 * cleaning screens once the permission checks pass, and shows storage usage in a progress wheel
 * animated up from zero. A button opens one more screen, and page timing is reported on resume and
 * pause. onCreateView must run initViews before setupMemoryView, because setupMemoryView writes to
 * the wheel and text views that initViews looks up. The grid cells come from GridViewAdapter,
 * which reads functionItem entries and caches their child views in GroupViewHolder.
 */
package com.lorvidor.cleaneveryday.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvidor.cleaneveryday.QQActivity;
import com.lorvidor.cleaneveryday.RocketCleanActivity;
import com.lorvidor.cleaneveryday.SilverActivity;
import com.lorvidor.cleaneveryday.UninstallActivity;
import com.lorvidor.cleaneveryday.WeChatActivity;
import com.lorvidor.cleaneveryday.ad.AdHelper;
import com.lorvidor.cleaneveryday.ui.CustomGridView;
import com.lorvidor.cleaneveryday.ui.ProgressWheel;
import com.lorvidor.cleaneveryday.util.Util;
import com.lorvidor.main.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewHomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Assigned in initViews. The animator in setupMemoryView reads memoryWheel through
     * getProgressWheel, so the views must exist before any animation frame runs.
     */
    public ProgressWheel memoryWheel;
    public TextView memorySizeDesc;
    public Button ramPromptButton;
    public CustomGridView functionGrid;

    /**
     * Time of the last accepted tap on the prompt button, used by onClick. The grid listener keeps
     * its own separate timestamp, so button taps and grid taps are debounced independently.
     */
    public long lastClickTime = 0;

    /**
     * Static accessor used by the animation listener in setupMemoryView to reach the wheel of the
     * fragment that started it.
     */
    public static ProgressWheel getProgressWheel(NewHomeFragment newHomeFragment) {
        return newHomeFragment.memoryWheel;
    }

    public static NewHomeFragment newInstance() {
        return new NewHomeFragment();
    }

    /**
     * Expects the inflated fragment_home_new view. Grid positions 0 to 3 follow the order of the
     * arrays below, and the click switch depends on that order.
     */
    public final void initViews(View contentView) {
        contentView.findViewById(R.id.iv_clean_advertisement).setVisibility(View.INVISIBLE);

        // nameStrings and iconInts are parallel arrays. The loop bound of 4 must match their
        // lengths, or the loop throws ArrayIndexOutOfBoundsException.
        List<functionItem> functionArrayList = new ArrayList<functionItem>();
        String [] nameStrings = {"微信专清","手机加速","QQ专清", "软件管理"};
        int[] iconInts = {R.drawable.wechat_home_main, R.drawable.onekey_home_main, R.drawable.qq_home_main, R.drawable.softmanager_home_main};
        for (int i = 0 ; i < 4 ; i++) {
            functionItem item = new functionItem();
            item.setName(nameStrings[i]);
            item.setIconRes(iconInts[i]);
            functionArrayList.add(item);
        }

        functionGrid = (CustomGridView) contentView.findViewById(R.id.gv_mainfunction);
        GridViewAdapter adapter = new GridViewAdapter(getActivity(), functionArrayList);
        functionGrid.setAdapter(adapter);
        functionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Starts at 0, so the first tap always passes the one-second check.
            public long lastClickTime = 0;

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // ignore repeated taps within one second
                long time = System.currentTimeMillis();
                // The comparison is strict. Taps at 5000 ms and then 5600 ms, or exactly 1000 ms
                // apart, drop the second one. A tap at 6001 ms is accepted.
                if (time - lastClickTime > 1000) {
                    lastClickTime = time;
                } else {
                    return;
                }
                Intent intentWechat;
                // These screens start through the activity, so their results go to the activity
                // with request codes 0, 1, 4 and 3. onClick instead starts its screen through the
                // fragment.
                switch (position) {
                    case 0:
                        // The tap has already updated lastClickTime at this point. If either check
                        // returns false, nothing opens, and another tap within one second is still
                        // ignored.
                        if (!Util.checkStoragePermission(getActivity())) {
                            return;
                        }
                        if (!Util.checkAllFilesPermission(getActivity())) {
                            return;
                        }
                        intentWechat = new Intent(getActivity(), WeChatActivity.class);
                        getActivity().startActivityForResult(intentWechat, 0);
                        break;
                    case 1:
                        if (!Util.checkStoragePermission(getActivity())) {
                            return;
                        }
                        if (!Util.checkAllFilesPermission(getActivity())) {
                            return;
                        }
                        intentWechat = new Intent(getActivity(), RocketCleanActivity.class);
                        getActivity().startActivityForResult(intentWechat, 1);
                        break;
                    case 2:
                        if (!Util.checkStoragePermission(getActivity())) {
                            return;
                        }
                        if (!Util.checkAllFilesPermission(getActivity())) {
                            return;
                        }
                        intentWechat = new Intent(getActivity(), QQActivity.class);
                        getActivity().startActivityForResult(intentWechat, 4);
                        break;
                    // This is the only grid entry opened without the storage checks.
                    case 3:
                        intentWechat = new Intent(getActivity(), UninstallActivity.class);
                        getActivity().startActivityForResult(intentWechat, 3);
                        break;
                }

            }
        });

        memoryWheel = (ProgressWheel) contentView.findViewById(R.id.pw_memory_size);
        memorySizeDesc = (TextView) contentView.findViewById(R.id.tv_memory_size_desc);

        ramPromptButton = (Button) contentView.findViewById(R.id.pb_ram_prompt);
        ramPromptButton.setOnClickListener(this);

        View contentLayout = contentView.findViewById(R.id.ll_head_content);

        // The ratio is screen height over screen width. For example, 1920/1080 ≈ 1.78 is below
        // 1.8, so the header shrinks. 2340/1080 ≈ 2.17 leaves the layout as inflated.
        float WH = (float) Util.getScreenHeight(getActivity()) / (float) Util.getScreenWidth(getActivity());
        System.out.println("mWH" + WH);
        // shrink the header on screens with a low height/width ratio
        if (WH < 1.8) {
            memoryWheel.setScaleX(0.7f);
            memoryWheel.setScaleY(0.7f);
            // The description gets a 20 dp bottom margin and the header content 26 dp. The casts
            // assume these views sit in a RelativeLayout and a LinearLayout; any other parent
            // throws ClassCastException.
            int wp = Util.dpToPx(getActivity(), 20.0f);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)memorySizeDesc.getLayoutParams();
            lp.setMargins(0, 0, 0, wp);

            memorySizeDesc.setLayoutParams(lp);

            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)contentLayout.getLayoutParams();
            lp1.setMargins(0, 0, 0, wp + Util.dpToPx(getActivity(), 6.0f));

            contentLayout.setLayoutParams(lp1);
        }
    }

    /**
     * Requires initViews to have run. The storage sizes are read once here and are not refreshed
     * later.
     */
    public final void setupMemoryView() {
        long totalStorageSize = Util.getTotalStorageSize();
        long availableStorageSize = Util.getAvailableStorageSize();

        String sizeDesc = String.format(getResources().getString(R.string.tv_memory_size_desc3),
                Util.formatFileSize(totalStorageSize),
                Util.formatFileSize(availableStorageSize));

        // Used share as a rounded percentage. For example, total 64 GB with 16 GB free gives
        // 48/64*100 = 75. If the total is 0, the float division gives NaN and Math.round returns
        // 0.
        int usedSizeProgress = Math.round((totalStorageSize - availableStorageSize) / (float) totalStorageSize * 100);

        memorySizeDesc.setText(sizeDesc);
        memoryWheel.setText(getString(R.string.home_used_memory3, usedSizeProgress));
        memoryWheel.setText2("已用");

        // Animates from 0 to the percentage times 100 over 800 ms. Each frame maps the value to
        // 360*per/10000 + 0.5, so 75% ends at setProgress(270.5).
        ValueAnimator va = ValueAnimator.ofFloat(0, usedSizeProgress * 100);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float per = (Float) animation.getAnimatedValue();
                float ret = 360 * per / 10000 + 0.5f;
                getProgressWheel(NewHomeFragment.this).setProgress(ret);
            }
        });
        // A linear interpolator makes the wheel fill at a constant rate instead of easing in and
        // out.
        va.setInterpolator(new LinearInterpolator());
        va.setDuration(800).start();
    }

    @Override
    public void onClick(View v) {

        // Same one-second debounce as the grid, using the fragment's own lastClickTime.
        long time = System.currentTimeMillis();
        if (time - lastClickTime > 1000) {
            lastClickTime = time;
        } else {
            return;
        }
        if (v.getId() == R.id.pb_ram_prompt) {
            if (!Util.checkStoragePermission(getActivity())) {
                return;
            }
            if (!Util.checkAllFilesPermission(getActivity())) {
                return;
            }
            Intent intent = new Intent(getActivity(), SilverActivity.class);
            // Started through the fragment, so the result comes back to this fragment's
            // onActivityResult rather than straight to the activity.
            startActivityForResult(intent, 4);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_home_new, container, false);

        initViews(rootView);


        // Must come after initViews, or memorySizeDesc and memoryWheel are still null.
        setupMemoryView();

        // Called on every view creation, so recreating the view requests the ad again.
        AdHelper.loadHalfScreenAd(getActivity());

        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume. Both calls must pass the same page name for the
        // timing to match.
        MobclickAgent.onPageEnd("NewHomeFragment");
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewHomeFragment");
    }


    /**
     * Holds the label and drawable resource for one grid cell. initViews fills it through the
     * setters.
     */
    public class functionItem
    {
        public String name;
        public int iconRes;

        public int getIconRes() {
            return iconRes;
        }

        public String getName() {
            return name;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Keeps the list it is given as-is rather than a copy, so changes to that list show up after
     * notifyDataSetChanged.
     */
    public class GridViewAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public List<functionItem> items;

        public GridViewAdapter(Context context, List<functionItem> itemList) {
            inflater = LayoutInflater.from(context);
            items = itemList;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position, which the click listener receives as its id argument.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            GroupViewHolder viewHolder;
            // A new cell is inflated and its holder is stored as the tag only when there is no
            // recycled view. Otherwise the recycled view's tag supplies the cached children, and
            // both paths then bind name and icon for the current position.
            if (convertView == null) {
                viewHolder = new GroupViewHolder();
                v = inflater.inflate(R.layout.home_function_item, null);

                viewHolder.nameText = (TextView) v.findViewById(R.id.tv_item_mainfunction);
                viewHolder.iconImage = (ImageView) v.findViewById(R.id.iv_item_mainfunction);
                v.setTag(viewHolder);
            } else {
                v = convertView;
                viewHolder = (GroupViewHolder) convertView.getTag();
            }
            viewHolder.nameText.setText(((functionItem) getItem(position)).getName());
            viewHolder.iconImage.setImageResource(((functionItem) getItem(position)).getIconRes());
            return v;
        }
    }

    /**
     * Caches the two child views of a cell so a recycled cell skips findViewById.
     */
    public class GroupViewHolder {
        public TextView nameText;
        public ImageView iconImage;
    }
}
