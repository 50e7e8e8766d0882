/*
 * Image carousel element built from a JSON array of entries, each with an imgUrl, an optional
 * message and click targets. On first view creation it picks the source array, fills the
 * index-aligned items list and a BannerItem list, and sets a RecyclerViewBannerAdapter on a
 * BannerLayout. The adapter loads each image and, on click, looks up the matching entry in items:
 * a pageName opens an app page by that name, else a url opens a web page, else an app detail or
 * app list page is opened.
 */
package com.lorvidor.page.e;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lorvidor.main.R;
import com.lorvidor.page.MainAppPage;
import com.lorvidor.page.util.StoreAPI;
import com.lorvidor.util.StringUtil;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.widget.banner.recycler.BannerLayout;
import com.xuexiang.xui.widget.banner.widget.banner.BannerItem;
import com.xuexiang.xui.widget.imageview.ImageLoader;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppBanner extends AppElemBase {
    public BannerLayout bannerLayout = null;
    /**
     * Raw JSON entries kept for click handling; filled only on the first createView, since later
     * calls return the cached layout early.
     */
    public List<JSONObject> items = new ArrayList<>();

    public AppBanner(MainAppPage host, String typee, JSONObject datae) {
        super(host, typee, datae);
    }

    /*** Layout Item Interface ***/
    @Override
    public int getLayoutId() {
        return R.layout.e_banner;
    }

    @Override
    public ViewGroup createView(View view) {
        if (bannerLayout != null) return bannerLayout;

        List<BannerItem> list = new ArrayList<>();
        int bannerId = -1;
        JSONArray images = null;
        // Entries come from the stored banner when bannerId is positive; a missing, null or empty
        // banner falls back to the inline es array, so bannerId 0 goes straight to es.
        if (data.has("bannerId")) {
            bannerId = data.optInt("bannerId", -1);
            if (bannerId > 0) {
                images = StoreAPI.loadBannerImages(bannerId,false);
                if (images != null && images.length() == 0) images = null;
            }
        }
        if (images == null && data.has("es")) {
            try {
                images = data.getJSONArray("es");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject item;
        if (images != null) {
            // An entry with a blank imgUrl is left out of both items and the banner list, so that
            // a banner's position finds its own entry.
            for (int i = 0; i < images.length(); i++) {
                try {
                    item = images.getJSONObject(i);

                    BannerItem banner = new BannerItem();
                    banner.a = item.optString("imgUrl");
                    if (StringUtil.isBlank(banner.a)) continue;
                    items.add(item);

                    banner.b = item.optString("message", "");
                    list.add(banner);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // A supplied view is reused as the banner layout; otherwise the e_banner layout is
        // inflated.
        if (view == null) {
            bannerLayout = (BannerLayout) page.inflateLayout(getLayoutId());
        } else {
            bannerLayout = (BannerLayout) view;
        }
        bannerLayout.setAdapter(new RecyclerViewBannerAdapter(list));
        return bannerLayout;
    }

    public class RecyclerViewBannerAdapter extends BaseRecyclerAdapter<BannerItem> {
        /**
         * Chooses the disk cache strategy for each image: RESOURCE when true, NONE when false.
         */
        public boolean cacheEnabled = true;
        public ColorDrawable placeholder;

        public RecyclerViewBannerAdapter(List<BannerItem> list) {
            super(list);

            // Shown while an image loads and whenever an entry's image URL is empty.
            placeholder = new ColorDrawable(Color.parseColor("#555555"));
        }

        @Override
        public int m(int position) {
            return R.layout.adapter_recycler_view_banner_image_item;
        }

        @Override
        public void e(@NonNull RecyclerViewHolder holder, int position, BannerItem item) {
            ImageView imageView = holder.d(R.id.iv_item);

            if (!TextUtils.isEmpty(item.a)) {
                ImageLoader.d().c(imageView, item.a, placeholder, cacheEnabled ? DiskCacheStrategyEnum.RESOURCE : DiskCacheStrategyEnum.NONE);
            } else {
                imageView.setImageDrawable(placeholder);
            }

            imageView.setOnClickListener((v) -> onItemClicked(position, v) );
        }

        /**
         * Resolves the click against the entry at the same index in items, then tries its
         * pageName, its url, and finally openPage with the entry's apkName, tagId, cid, keyword
         * and title; negative ids or blank strings there are filled from the element's own data
         * inside openPage.
         */
        private void onItemClicked(int position, View v) {
            if (items.size() < position) return;
            JSONObject item = items.get(position);

            if (tryOpenPage(item)) return;
            if (tryOpenUrl(item)) return;

            String apkName = getApkName(item);
            int tagId = getTagId(item);
            int cid = getCid(item);
            String label = getKeyword(item);
            String name = getTitle(item);
            openPage(cid, tagId, label, apkName, name);
        }
    }
}
