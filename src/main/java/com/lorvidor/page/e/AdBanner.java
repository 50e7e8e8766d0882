/*
 * Ad element that inflates its container layout once and passes it, with the hosting fragment's
 * activity, to ADAssist.showSplashAd; later createView calls return that same container.
 */
package com.lorvidor.page.e;

import android.view.View;
import android.view.ViewGroup;

import com.lorvidor.main.ADAssist;
import com.lorvidor.main.R;
import com.lorvidor.page.MainAppPage;

import org.json.JSONObject;

public class AdBanner extends AppElemBase {
    public ViewGroup bannerView = null;

    public AdBanner(MainAppPage host, String typee, JSONObject datae) {
        super(host, typee, datae);
    }

    /*** Layout Item Interface ***/
    @Override
    public int getLayoutId() {
        return R.layout.e_adbanner;
    }

    @Override
    public ViewGroup createView(View view) {
        // Returning the cached container means the ad call runs only once per element.
        if (bannerView != null) return bannerView;

        bannerView = (ViewGroup) page.inflateLayout(getLayoutId());
        ADAssist.getInstance().showSplashAd(page.baseMainFragment.getActivity(), bannerView);
        return bannerView;
    }
}
