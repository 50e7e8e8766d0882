/*
 * Element whose view creation only calls ADAssist.init with the hosting activity and produces no
 * view; AppElemBase.create calls getView on it straight away and returns null for this type.
 */
package com.lorvidor.page.e;

import android.view.View;
import android.view.ViewGroup;

import com.lorvidor.main.ADAssist;
import com.lorvidor.main.R;
import com.lorvidor.page.MainAppPage;

import org.json.JSONObject;

public class AdInterstitial extends AppElemBase {
    public AdInterstitial(MainAppPage host, String typee, JSONObject datae) {
        super(host, typee, datae);
    }

    /*** Layout Item Interface ***/
    @Override
    public int getLayoutId() {
        return R.layout.e_banner;
    }

    @Override
    public ViewGroup createView(View view) {
        // show AdInterstitial
        ADAssist.getInstance().init(page.baseMainFragment.getActivity());
        return null;
    }
}
