/*
 * Builds a title row whose text and alignment come from the "title" and "align" config keys. An
 * optional next button calls open() when clicked. The view is inflated once and returned again on
 * later createView calls.
 */
package com.lorvidor.page.e;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.main.R;
import com.lorvidor.page.MainAppPage;

import org.json.JSONObject;

public class AppNext extends AppElemBase implements View.OnClickListener {
    public LinearLayout rootView = null;
    public LinearLayout nextButton;
    public TextView titleView;

    public AppNext(MainAppPage page, String name, JSONObject data) {
        super(page, name, data);
    }

    @Override
    public ViewGroup createView(View parent) {
        if (rootView != null)
            return rootView;
        rootView = (LinearLayout) page.inflateLayout(R.layout.e_appnext);
        titleView = rootView.findViewById(R.id.title_name);
        nextButton = rootView.findViewById(R.id.next_btn);

        titleView.setText(data.optString("title"));
        String align = data.optString("align");
        // An empty align uses gravity-based alignment. "left", "right" and "center" match in any
        // letter case, and any other value leaves the layout's own alignment.
        if (align.isEmpty()) {
            titleView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        } else if (align.equalsIgnoreCase("left")) {
            titleView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        } else if (align.equalsIgnoreCase("right")) {
            titleView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        } else if (align.equalsIgnoreCase("center")) {
            titleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }

        // "hasNext" defaults to true. When it is false, the button is hidden and gets no listener.
        if (!data.optBoolean("hasNext", true)) {
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        open();
    }
}
