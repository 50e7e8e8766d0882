/*
 * Shows one tip line in an overlay window at the bottom of the screen. Callers use the shared
 * instance from getInstance, and each public method only posts a message to a Handler bound to the
 * main looper, so all view work runs on the main thread. The Handler's layout field shows whether
 * the overlay was added: an update adds it lazily, and once added it stays, because hiding only
 * blanks the text and shrinks the style. A "text" update uses the wide gray style, "text1" the
 * narrow transparent one, and an optional "delaytime" queues a hide.
 */
package com.lorvidor.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.main.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatTipsWindow {
    public static FloatTipsWindow instance = null;
    /**
     * Message codes that handleMessage switches on.
     */
    public final int msgShow = 1;
    public final int msgHide = 2;
    public final int msgUpdate = 3;
    /**
     * Bound to the main looper, so messages run on the UI thread whatever thread posts them; the
     * view fields below are only touched there.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        // Null until createViews runs, and set back to null if adding the window fails; showWindow
        // and hideWindow test it to see whether the overlay is up.
        public LinearLayout layout;
        public FrameLayout background = null;
        public TextView textView = null;
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == msgShow) {
                showWindow();
            } else if (msg.what == msgHide) {
                hideWindow();
            } else if (msg.what == msgUpdate) {
                JSONObject data = (JSONObject)msg.obj;
                if (data == null) {
                    return;
                }
                // Creates the overlay on the first update; if adding it fails, layout goes back to
                // null and the next update tries again.
                if (layout == null) {
                    showWindow();
                }
                JsonUtil obj = new JsonUtil(data);
                // When both keys are present, text1 is applied second, so its text and narrow
                // style win.
                if (obj.hasKey("text")) {
                    textView.setText(obj.getStringOr("text", ""));
                    applyLargeStyle();
                }
                if (obj.hasKey("text1")) {
                    textView.setText(obj.getStringOr("text1", ""));
                    applySmallStyle();
                }
                // Each delaytime queues its own hide message; hides queued earlier still run after
                // later updates.
                if (obj.hasKey("delaytime")) {
                    // The 1000 ms default is used only when the stored value can't be read as a
                    // long.
                    FloatTipsWindow.this.hideDelayed(obj.getLongOr("delaytime", 1000));
                }
            }
        }

        // Leaves the overlay attached; a single space plus the narrow transparent style makes it
        // look empty.
        public void hideWindow() {
            if (layout == null) {
                return;
            }
            textView.setText(" ");
            applySmallStyle();
        }

        // Builds a LinearLayout holding a gray FrameLayout with a centered white TextView and
        // stores all three in the handler's fields, so layout is set before the window is added.
        public LinearLayout createViews() {
            layout = new LinearLayout(StaticVarUtil.appContext);
            background = new FrameLayout(StaticVarUtil.appContext);
            background.setBackgroundColor(Color.GRAY);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(-1, -1);
            layout.addView(background, flp);

            textView = new TextView(StaticVarUtil.appContext);
            textView.setTextSize(UIUtils.dp2px(StaticVarUtil.appContext, 5));
            textView.setGravity(Gravity.CENTER);
            int padding = UIUtils.dp2px(StaticVarUtil.appContext, 10);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextColor(Color.WHITE);
            WindowManager.LayoutParams wparam = new WindowManager.LayoutParams();
            wparam.height = -2;
            wparam.width = -1;
            background.addView(textView, wparam);
            return layout;
        }

        // Style for "text": gray background, 10 dp padding and a 200 dp width, with dp turned into
        // pixels by UIUtils.dp2px.
        public void applyLargeStyle() {
            background.setBackgroundColor(Color.GRAY);
            int padding = UIUtils.dp2px(StaticVarUtil.appContext, 10);
            textView.setPadding(padding, padding, padding, padding);
            int width = UIUtils.dp2px(StaticVarUtil.appContext, 200);
            textView.setWidth(width);
        }

        // Style for "text1" and for hiding: transparent background and a width equal to the 10 dp
        // padding value; padding stays as it was.
        public void applySmallStyle() {
            background.setBackgroundColor(Color.TRANSPARENT);
            int padding = UIUtils.dp2px(StaticVarUtil.appContext, 10);
            textView.setWidth(padding);
        }

        // TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission; the flags pass
        // touches and focus to whatever is underneath.
        public void showWindow() {
            if (layout != null) {
                return;
            }
            try {
                WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();

                wlp.gravity = Gravity.BOTTOM;
                wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                wlp.format = PixelFormat.RGBA_8888;
                wlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;;
                wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;

                // This local shadows the field, but createViews has already set the field, which
                // is why the catch below must clear it.
                LinearLayout layout = createViews();
                WindowManager windowManager = (WindowManager)StaticVarUtil.appContext.getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(layout, wlp);
            } catch (Exception e) {
                e.printStackTrace();
                // not shown (no overlay permission yet): the next show tries again
                this.layout = null;
            }
        }
    };

    @SuppressLint("SuspiciousIndentation")
    public static FloatTipsWindow getInstance() {
        if (instance == null) {
            instance = new FloatTipsWindow();
        }
        return instance;
    }

    /**
     * Queues a hide with no payload; it runs after any messages already queued.
     */
    public void hide() {
        Message msg = handler.obtainMessage();
        msg.obj = null;
        msg.what = msgHide;
        handler.sendMessage(msg);
    }

    public void hideDelayed(long time) {
        Message msg = handler.obtainMessage();
        msg.obj = null;
        msg.what = msgHide;
        handler.sendMessageDelayed(msg, time);
    }

    /**
     * Builds the update payload: a null text leaves out itemKey and a delaytime of 0 leaves out
     * the hide; for example, postText("Done", 1500, "text") shows Done in the wide style and
     * blanks it 1.5 s later.
     */
    public void postText(String text, long delaytime, String itemKey) {
        try {
            JSONObject data = new JSONObject();
            if (text != null) {
                data.put(itemKey, text);
            }
            if (delaytime != 0) {
                data.put("delaytime", delaytime);
            }
            Message msg = handler.obtainMessage();
            msg.obj = data;
            msg.what = msgUpdate;
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showText(String text) {
        postText(text, 0, "text");
    }

    public void showSecondaryText(String text) {
        postText(text, 0, "text1");
    }
    public void showTextDelayed(String text, long delaytime) {
        postText(text, delaytime, "text");
    }

    /**
     * Shows text in the wide style and blanks it 1000 ms later.
     */
    public void showTextAfterSecond(String text) {
        postText(text, 1000, "text");
    }
}
