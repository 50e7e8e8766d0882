/*
 * Clickable image element: it inflates an image frame once, optionally swaps its data for the
 * first entry of a stored banner, loads imgUrl into the frame's first child and opens the data's
 * target on click.
 */
package com.lorvidor.page.e;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvidor.main.R;
import com.lorvidor.page.MainAppPage;
import com.lorvidor.page.util.StoreAPI;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.imageview.ImageLoader;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;
import com.xuexiang.xui.widget.imageview.strategy.LoadOption;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppImage extends AppElemBase implements View.OnClickListener {
    public FrameLayout frame = null;
    public ImageView imageView = null;

    public AppImage(MainAppPage host, String typee, JSONObject datae) {
        super(host, typee, datae);
    }

    /*** Layout Item Interface ***/
    @Override
    public ViewGroup createView(View view) {
        if (frame != null) return frame;
        frame = (FrameLayout) page.inflateLayout(R.layout.e_imageview);

        // With no bannerId, a null load or an empty list, the inline data stays in use.
        if (data.has("bannerId")) {
            JSONArray images = StoreAPI.loadBannerImages(data.optInt("bannerId"),false);
            if (images != null && images.length() > 0) {
                try {
                    // the first banner entry replaces this element's data, also for clicks
                    data = images.getJSONObject(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Without imgUrl the frame is returned empty and nothing in it is clickable.
        if (!data.has("imgUrl")) return frame;
        String imgUrl = data.optString("imgUrl");

        imageView = (ImageView) frame.getChildAt(0);
        LoadOption option = LoadOption.e(DiskCacheStrategyEnum.ALL).g(ResUtils.g(R.drawable.app_def_loading));
        ImageLoader.d().b(imageView, imgUrl, option);
        imageView.setOnClickListener(this);
        return frame;
    }

    @Override
    public void onClick(View v) {
        // open tries the data's pageName, then its url, then the fallback page opening.
        open();
    }
}
