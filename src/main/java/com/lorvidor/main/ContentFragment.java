/*
 * Shows one news category as a pull-to-refresh, load-more list that mixes news cards with native
 * express ad rows. initRefresh wires the refresh layout and starts the first load. Each load runs
 * fetchNews, which calls the store API, turns the JSON into NewInfo entries and inserts
 * placeholder entries that ListAdapter binds as ads. ttAds or expressAds, chosen by
 * Constants.featureEnabled, are filled asynchronously and are shared with ListAdapter until
 * onDestroy releases them. rowKey and lastFetchTime carry paging and throttling state between
 * fetches, and withKey must supply the category argument before onInitView reads it.
 */
package com.lorvidor.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lorvidor.browser.util.NewInfo;
import com.lorvidor.browser.util.Util;
import com.lorvidor.main.util.Constants;
import com.lorvidor.main.util.util;
import com.lorvidor.main.utils.Utils;
import com.lorvidor.page.base.BaseFragment;
import com.lorvidor.page.util.StoreAPI;
import com.lorvidor.util.LogUtil;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentFragment extends BaseFragment {
    /**
     * Filled by the TTAdSdk listener in loadTtAds and read by pickTtAd; it stays null until a load
     * succeeds.
     */
    public List<TTNativeExpressAd> ttAds;
    /**
     * Filled by onADLoaded in loadGdtAds and read by pickExpressAdView; it stays null until that
     * callback fires.
     */
    public List<NativeExpressADView> expressAds;
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.ll_stateful)
    public StatefulLayout mLlStateful;
    public BaseRecyclerAdapter<NewInfo> adapter;
    /**
     * Sent as the type parameter of every fetch; onInitView takes it from the "key" argument.
     */
    public String category;

    /**
     * Paging cursor taken from the last response's rowkey. Null means start from the first page,
     * and onRefresh resets it to null.
     */
    public String rowKey = null;
    /**
     * Time in ms of the last fetch that was let through. A value of 0 lets the next fetchNews pass
     * the throttle.
     */
    public long lastFetchTime = 0;

    @Override
    public void onInitView() {
        // Only one ad network is loaded per fragment. ListAdapter checks the same flag to decide
        // which list rows pick from, so the two must stay in step.
        if (Constants.featureEnabled) {
            loadTtAds();
        } else {
            loadGdtAds();
        }

        WidgetUtils.h(mRecyclerView, 0);
        category = getArgumentKey();
        // The adapter field has to be set here because the TT ad listener calls
        // adapter.notifyDataSetChanged when ads arrive.
        mRecyclerView.setAdapter(adapter = new ListAdapter());
        adapter.l(new RecyclerViewHolder.OnItemClickListener<NewInfo>() {
            @Override
            public void a(View itemView, NewInfo item, int position) {
                // getAuthor holds the JSON "url" field set in fetchNews, so a tap opens the
                // article's page.
                Utils.openWebPage(getContext(), item.getAuthor());
            }
        });
    }

    /**
     * Binds every entry with one card layout that has both an ad area and a news area. A null or
     * starred entry is treated as an ad slot, and any other entry is treated as a news card.
     */
    public class ListAdapter extends BaseRecyclerAdapter<NewInfo> {
        /**
         * This flag is shared by all rows. Once the close button on any TT ad row is tapped it
         * turns false, and ad rows bound after that take the else branch below.
         */
        public boolean adEnabled = true;
        public ListAdapter() {
        }

        @Override
        public int m(int viewType) {
            return R.layout.browser_adapter_news_card_view_list_item;
        }

        @Override
        public void e(@NonNull final RecyclerViewHolder holder, int position, NewInfo item) {
            // fetchNews adds a starred placeholder before news items 0, 6, 12 and so on, so those
            // rows become ad slots.
            if (item == null || item.isStarred()) {
                if (adEnabled) {
                    holder.l(R.id.ad, View.VISIBLE);
                    holder.l(R.id.news, View.GONE);
                    NativeExpressADView adView = null;
                    TTNativeExpressAd ttNativeExpressAd = null;
                    if (Constants.featureEnabled) {
                        Button buttonView = holder.d(R.id.cbtn);
                        buttonView.setVisibility(View.VISIBLE);
                        buttonView.setTag(holder);
                        buttonView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                RecyclerViewHolder tagHolder = (RecyclerViewHolder) view.getTag();
                                holder.l(R.id.ad, View.GONE);
                                view.setVisibility(View.GONE);
                                // Only rows bound from now on see the flag; the row that was
                                // tapped is changed directly in the line above.
                                adEnabled = false;
                            }
                        });
                        // If no TT ads have loaded yet, the row returns here unchanged. It binds
                        // again when loadTtAds calls notifyDataSetChanged.
                        ttNativeExpressAd = pickTtAd();
                        if (ttNativeExpressAd == null) {
                            return;
                        }
                    } else {
                        adView = pickExpressAdView();
                    }

                    // In the GDT branch adView is null when expressAds is empty or not loaded, and
                    // the next check catches that.
                    View adContainer = Constants.featureEnabled ? ttNativeExpressAd.getExpressAdView() : adView;
                    if (adContainer == null) {
                        return;
                    }
                    LinearLayout ad = holder.d(R.id.iv_ad);
                    // Rows are rebound on scroll and refresh. If this row already holds the same
                    // ad view, nothing is detached or rendered again.
                    if (ad.getChildCount() > 0 && ad.getChildAt(0) == adContainer) {
                        return;
                    }
                    if (ad.getChildCount() > 0) {
                        ad.removeAllViews();
                    }
                    // Picks are random, so one ad view can be chosen for several rows. An Android
                    // View can have only one parent, so it is detached from the row that held it,
                    // which leaves that other row's ad area empty.
                    if (adContainer.getParent() != null) {
                        ViewGroup oldViewGroup = (ViewGroup) adContainer.getParent();
                        oldViewGroup.removeView(adContainer);
                    }
                    ad.addView(adContainer);
                    if (Constants.featureEnabled) {
                        ttNativeExpressAd.render();
                    } else {
                        adView.render();
                    }
                } else {
                    holder.l(R.id.ad, View.GONE);
                    holder.l(R.id.news, View.GONE);
                }
            } else {
                holder.l(R.id.ad, View.GONE);
                holder.l(R.id.news, View.VISIBLE);
                holder.j(R.id.tv_rdate, item.getTime());
                holder.j(R.id.tv_title, item.getLink());
                holder.j(R.id.tv_summary, item.getDescription());
                // The number of image URLs selects the branch: 0, 1, 2, or 3 and more. Only the
                // first three URLs are ever bound, so with 4 URLs the fourth is ignored.
                int imageCount = item.getTags().size();
                if (imageCount == 0) {
                    holder.l(R.id.ll_multiImage, View.GONE);
                    holder.l(R.id.iv_image, View.GONE);
                } else if (imageCount == 1) {
                    holder.l(R.id.ll_multiImage, View.GONE);
                    holder.l(R.id.iv_image, View.VISIBLE);
                    holder.i(R.id.iv_image, item.getTags().get(0));
                } else if (imageCount == 2) {
                    holder.l(R.id.ll_multiImage, View.VISIBLE);
                    holder.l(R.id.iv_image, View.GONE);
                    holder.l(R.id.iv_image0, View.VISIBLE);
                    holder.l(R.id.iv_image1, View.VISIBLE);
                    holder.l(R.id.iv_image2, View.GONE);
                    holder.i(R.id.iv_image0, item.getTags().get(0));
                    holder.i(R.id.iv_image1, item.getTags().get(1));
                } else {
                    holder.l(R.id.ll_multiImage, View.VISIBLE);
                    holder.l(R.id.iv_image, View.GONE);
                    holder.l(R.id.iv_image0, View.VISIBLE);
                    holder.l(R.id.iv_image1, View.VISIBLE);
                    holder.l(R.id.iv_image2, View.VISIBLE);
                    holder.i(R.id.iv_image0, item.getTags().get(0));
                    holder.i(R.id.iv_image1, item.getTags().get(1));
                    holder.i(R.id.iv_image2, item.getTags().get(2));
                }
            }
        }

        /**
         * Returns a random loaded TT ad, or null when none has loaded or the list is empty. With 3
         * ads, nextInt(3) yields index 0, 1 or 2, so the same ad can go to several rows.
         */
        public TTNativeExpressAd pickTtAd() {
            if (ttAds == null) {
                return null;
            }
            if (ttAds.size() > 0) {
                Random r = new Random();
                int index = r.nextInt(ttAds.size());
                return ttAds.get(index);
            }
            return null;
        }
        /**
         * Makes the same random pick over the GDT views and returns null when none are loaded.
         */
        public NativeExpressADView pickExpressAdView() {
            if (expressAds == null) {
                return null;
            }
            if (expressAds.size() > 0) {
                Random r = new Random();
                int index = r.nextInt(expressAds.size());
                return expressAds.get(index);
            }
            return null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.browser_fragment_refresh_load_more_recyclerview;
    }

    /**
     * Returns the category set by withKey, or an empty string if the key is absent. The Bundle
     * itself must exist, so withKey has to be called first.
     */
    public String getArgumentKey() {
        return getArguments().getString("key", "");
    }

    /**
     * StoreAPI.request returns the body directly, so this blocks and runs from doInBackground.
     * Returns the page as NewInfo entries plus ad placeholders, or null when throttled, when the
     * response is empty or unsuccessful, or on any JSON error. The rowKey parameter is the cursor
     * to send, and this.rowKey is the field it advances.
     */
    public List<NewInfo> fetchNews(String type, String rowKey) {
        long curTime = System.currentTimeMillis();
        // On the first call, or the first call after onRefresh zeroes lastFetchTime, elapsed comes
        // out as 0 and passes the check below.
        if (lastFetchTime == 0) {
            lastFetchTime = curTime;
        }
        // 距上次请求不足 60 秒时不再请求
        long elapsed = (curTime - lastFetchTime);
        // Example: with the last fetch at 10000 ms, a call at 40000 gives elapsed 30000 and
        // returns null, while a call at 75000 gives 65000 and goes ahead.
        if (elapsed != 0 && elapsed < 60000) {
            return null;
        }
        lastFetchTime = curTime;
        List<NewInfo> news = new ArrayList<>();
        try {
            String api = "getNews/?type=" + type + "&key=dftoutiao";
            // rowkey is sent only once a cursor exists, that is, when paging past the first page.
            if (rowKey != null) {
                api = api + "&rowkey=" + rowKey;
            }
            String response = StoreAPI.request(api);

            if (TextUtils.isEmpty(response)) {
                return null;
            }
            JSONObject res = new JSONObject(response);
            // getBoolean throws JSONException when "succ" is missing, which ends in the null
            // return at the bottom.
            if (!res.getBoolean("succ")) {
                return null;
            }
            JSONArray data = res.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);

                List<String> tags = new ArrayList<>();
                // Every item must have imgList and the string fields read below, or the exception
                // discards the whole page. Empty image strings are skipped, so the tag count
                // equals the number of usable URLs.
                JSONArray imgList = item.getJSONArray("imgList");
                if (imgList.length() > 0) {
                    for (int j = 0; j < imgList.length(); j++) {
                        String img = imgList.getString(j);
                        if (!TextUtils.isEmpty(img)) {
                            tags.add(img);
                        }
                    }
                }

                // Fields are stored crosswise: url into author, source into time, title into link,
                // date into title and category into description. ListAdapter and the click handler
                // read them back through these same getters.
                NewInfo info = new NewInfo()
                        .setAuthor(item.getString("url"))
                        .setTime(item.getString("source"))
                        .setTags(tags)
                        .setLink(item.getString("title"))
                        .setTitle(item.getString("date"))
                        .setDescription(item.getString("category"));

                // 每 6 条新闻前插入一个广告位
                if (i % 6 == 0) {
                    // For 13 items a placeholder lands before items 0, 6 and 12, which gives 16
                    // entries.
                    news.add(new NewInfo().setStarred(true));
                }

                news.add(info);
            }

            // getString throws when rowkey is missing, so even a successful page without one
            // returns null.
            String trkey = res.getString("rowkey");
            System.out.println(type + ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>trkey:" + trkey);
            // An empty rowkey keeps the previous cursor, so the next load-more asks for the same
            // position again.
            if (!TextUtils.isEmpty(trkey)) {
                if (TextUtils.isEmpty(this.rowKey) || !this.rowKey.equals(trkey)) {
                    this.rowKey = trkey;
                }
            }

            return news;

        } catch (JSONException e) {
        }
        return null;
    }

    // ttAds
    public final void loadTtAds() {
        // For logVariant 3 or 4 the ID comes from resources. Any other value, 2 included, leaves
        // it empty.
        String adID = "";
        if (Constants.logVariant == 3) {
            adID = getResources().getString(R.string.ttadnativeID_browser);
        } else if (Constants.logVariant == 2) {

        } else if (Constants.logVariant == 4) {
            adID = getResources().getString(R.string.ttadnativeID_clean);
        }

        // Converts the screen width to dp: 1080 px at density 2.75 gives about 392.7, which is
        // cast to 392 below.
        float expressViewWidth = getResources().getDisplayMetrics().widthPixels/getResources().getDisplayMetrics().density;
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(getActivity().getApplicationContext());
        //step2:创建广告请求参数AdSlot,
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adID) //广告id
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize((int) expressViewWidth,0) //期望模板广告view的size,单位dp
                .setImageAcceptedSize((int)(getResources().getDisplayMetrics().widthPixels/getResources().getDisplayMetrics().density), 300)
                .build();

        //step3:创建原生模板广告监听器
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Errors are only logged. ttAds keeps its previous value, so placeholder rows get
                // no TT ad unless an earlier load succeeded.
                LogUtil.d("code:"+code+",message:"+message);
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // The new ads replace any earlier list. notifyDataSetChanged rebinds rows, so
                // placeholders that returned early now get an ad.
                ttAds = ads;
                adapter.notifyDataSetChanged();
            }
        });
    }

    // gdtAds
    public final void loadGdtAds() {
        String adID = "";
        if (Constants.logVariant == 3) {
            adID = getResources().getString(R.string.gdtadnativeID_browser);
        } else if (Constants.logVariant == 2) {

        } else if (Constants.logVariant == 4) {
            adID = getResources().getString(R.string.gdtadnativeID_clean);
        }

        float expressViewWidth = getResources().getDisplayMetrics().widthPixels/getResources().getDisplayMetrics().density;
        // Uses the same dp width as loadTtAds, with a fixed height of 300.
        ADSize adSize = new ADSize((int)expressViewWidth, 300);
        NativeExpressAD mAdView = new NativeExpressAD(getActivity().getApplicationContext(), adSize, adID, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                LogUtil.d("onADClicked: " + nativeExpressADView.toString());
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                LogUtil.d("onADClosed: " + nativeExpressADView.toString());
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                LogUtil.d("onADExposure: " + nativeExpressADView.toString());
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                LogUtil.d("onADLeftApplication: " + nativeExpressADView.toString());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                LogUtil.d("onADLoaded: " + list.size());
                // The list is only stored here. Rows bound from now on pick from it, and rows
                // already shown are not rebound by this callback.
                expressAds = list;
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtil.d(String.format("onNoAD, error code: %d, error msg: %s", adError.getErrorCode(),
                        adError.getErrorMsg()));
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                LogUtil.d("onRenderFail: " + nativeExpressADView.toString());
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                LogUtil.d("onRenderSuccess: " + nativeExpressADView.toString());
            }
        });
        // Asks for 10 ads in a single load.
        mAdView.loadAD(10);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every ad obtained from either network. Either list may be null if its load
        // never succeeded.
        if (ttAds != null) {
            for (TTNativeExpressAd nativeAd: ttAds) {
                nativeAd.destroy();
            }
        }
        if (expressAds != null) {
            for (NativeExpressADView nativeAd: expressAds) {
                nativeAd.destroy();
            }
        }
    }

    /**
     * Puts the category into a fresh arguments Bundle and returns this for chaining. It must be
     * called before the fragment is added.
     */
    public ContentFragment withKey(String key) {
        Bundle args = new Bundle();
        args.putString("key", key);
        setArguments(args);
        return this;
    }

    @Override
    public void initRefresh() {
        // onRefresh starts over from the first page; onLoadMore appends the next page using the current rowKey.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // 每次刷新重置分页状态
                rowKey = null;
                // Zeroing lastFetchTime lets the next fetchNews skip the 60-second throttle.
                lastFetchTime = 0;

                util.callApi(getActivity(), new util.APICallIntf() {
                    List<NewInfo> news = new ArrayList<>();
                    @Override
                    public void doInBackground() {
                        // fetchNews reads the rowKey just reset to null, so it requests the first
                        // page.
                        news = fetchNews(category, rowKey);
                    }
                    @Override
                    public void onPostExecute() {
                        // If the fragment is not visible, the results are dropped and only the
                        // refresh indicator is closed.
                        if (!isVisible()) {
                            refreshlayout.finishRefresh();
                            return;
                        }
                        // The network check happens after the request. When offline, the page
                        // shows a state whose action calls mRefreshLayout.autoRefresh().
                        if (!Util.isNetworkAvailable(getActivity())) {
                            mLlStateful.u(view -> {
                                mRefreshLayout.autoRefresh();
                            });
                            mRefreshLayout.setEnableLoadMore(false);
                            refreshlayout.finishRefresh();
                            return;
                        }
                        // Null stands for throttling, request failure and bad JSON alike.
                        // Load-more stays off until a refresh returns entries.
                        if (news == null || news.isEmpty()) {
                            mLlStateful.n();
                            mRefreshLayout.setEnableLoadMore(false);
                            refreshlayout.finishRefresh();
                            return;
                        }
                        // Sorts by NewInfo's natural order, and the ad placeholder entries are
                        // part of that sort.
                        Collections.sort(news);
                        adapter.k(news);
                        mRefreshLayout.resetNoMoreData();
                        mLlStateful.l();
                        // Load-more is turned on only after a refresh that returned entries.
                        mRefreshLayout.setEnableLoadMore(true);
                        refreshlayout.finishRefresh();
                    }
                });
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                util.callApi(getActivity(), new util.APICallIntf() {
                    List<NewInfo> news = new ArrayList<>();
                    @Override
                    public void doInBackground() {
                        news = fetchNews(category, rowKey);
                    }
                    @Override
                    public void onPostExecute() {
                        if (!isVisible()) {
                            refreshlayout.finishLoadMore();
                            return;
                        }
                        // Null, including a call within 60 seconds of the last fetch, ends the
                        // load as failed and adds nothing. An empty list still goes to the adapter
                        // and ends normally.
                        if (news == null) {
                            refreshlayout.finishLoadMore(false);
                            return;
                        }
                        adapter.j(news);
                        refreshlayout.finishLoadMore();
                    }
                });
            }
        });
        // Starts the first load as soon as the listener is in place.
        mRefreshLayout.autoRefresh();
    }
}
