/*
 * Plain linear container element: it inflates a linear layout once and applies optional left, top,
 * right and bottom margins from its data; children join it through addChild.
 */
package com.lorvidor.page.e;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvidor.main.R;
import com.lorvidor.page.MainAppPage;
import com.xuexiang.xui.utils.DensityUtils;

import org.json.JSONObject;

public class AppLayout extends AppElemBase  {
    public LinearLayout layout = null;

    public AppLayout(MainAppPage host, String typee, JSONObject datae) {
        super(host, typee, datae);
    }

    /**
     * Reports footer alignment unless data has end set to true.
     */
    @Override
    public boolean isFooterAligned() { return !data.optBoolean("end", false); }

    @Override
    public ViewGroup createView(View view) {
        if (layout != null) return layout;
        layout = (LinearLayout) page.inflateLayout(R.layout.e_layout);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        int l = DensityUtils.a(data.optInt("left", 0));
        int t = DensityUtils.a(data.optInt("top", 0));
        int r = DensityUtils.a(data.optInt("right", 0));
        int b = DensityUtils.a(data.optInt("bottom", 0));
        // Margins are set only when some value is non-zero, so the inflated layout's own margins
        // stay when all four are 0 or absent.
        if (l != 0 || t != 0 || r != 0 || b != 0) {
            params.setMargins(l, t, r, b);
        }

        return layout;
    }

}
