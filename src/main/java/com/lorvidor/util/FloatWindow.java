/*
 * Shows a text label in an overlay window through a shared instance whose Handler does all the
 * view work. showStyledText packs text, size, text color and background color into a JSON message;
 * the handler adds the overlay on the first update and applies each key present. A hide message
 * removes the view from the WindowManager and clears layout, so the next update builds it again.
 * On API level 31 and above the window fits its content at the top instead of filling the screen,
 * and the text size is forced to 10.
 */
package com.lorvidor.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvevik.adsdk.util.DensityUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatWindow {
    public static FloatWindow instance = null;
    public final int msgShow = 1;
    public final int msgHide = 2;
    public final int msgUpdate = 3;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs it, so the first
     * getInstance call must come from a thread with a looper, usually the main one; otherwise
     * construction throws.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // Null while no overlay is attached; set by createViews and cleared by hideWindow or by a
        // failed add.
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
                if (layout == null) {
                    showWindow();
                }
                JsonUtil obj = new JsonUtil(data);
                if (obj.hasKey("text")) {
                    textView.setText(obj.getStringOr("text", ""));
                }
                // Sizes are in sp because setTextSize uses the default unit; a stored value that
                // can't be read as an int falls back to 12.
                if (obj.hasKey("textsize")) {
                    int size = obj.getIntOr("textsize", 12);
                    textView.setTextSize(size);
                }
                // Colors arrive as packed ARGB ints.
                if (obj.hasKey("textcolor")) {
                    int textcolor = obj.getIntOr("textcolor", 0);
                    textView.setTextColor(textcolor);
                }
                if (obj.hasKey("bgcolor")) {
                    int bgcolor = obj.getIntOr("bgcolor", 0);
                    background.setBackgroundColor(bgcolor);
                }
            }
        }

        public void showWindow() {
            if (layout != null) {
                return;
            }
            try {
                WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();

                // Default window: full screen, anchored top-left, ignoring touches and focus.
                wlp.gravity = Gravity.TOP | Gravity.LEFT;
                int sdkInt = Build.VERSION.SDK_INT;
                wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                wlp.format = PixelFormat.RGBA_8888;
                wlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;

                // From API level 31 the window shrinks to its content, centered horizontally 70
                // pixels below the top; FLAG_NOT_TOUCHABLE is kept, so touches still pass through.
                if (sdkInt >= 31) {
                    wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    wlp.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    wlp.x = 0;
                    wlp.y = 70;

                    wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                LinearLayout layout = createViews();
                WindowManager windowManager = (WindowManager)StaticVarUtil.appContext.getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(layout, wlp);
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing layout lets a later update try to create the window again.
                this.layout = null;
            }
        }

        // Removes the view and clears layout; textView and background keep their old references
        // until createViews replaces them on the next show.
        public void hideWindow() {
            if (layout == null) {
                return;
            }
            WindowManager windowManager = (WindowManager)StaticVarUtil.appContext.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(layout);
            layout = null;
        }

        // Starting look before any update: transparent background and 80 sp half-transparent red
        // text, centered at the top.
        public LinearLayout createViews() {
            layout = new LinearLayout(StaticVarUtil.appContext);
            background = new FrameLayout(StaticVarUtil.appContext);
            background.setBackgroundColor(Color.parseColor("#00000000"));
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(-1, -1);
            layout.addView(background, flp);

            textView = new TextView(StaticVarUtil.appContext);
            textView.setTextSize(80);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#80FF0000"));
            WindowManager.LayoutParams wparam = new WindowManager.LayoutParams();
            wparam.height = -2;
            wparam.width = -1;
            wparam.gravity = Gravity.TOP;
            background.addView(textView, wparam);
            return layout;
        }
    };

    public static FloatWindow getInstance() {
        if (instance == null) {
            instance = new FloatWindow();
        }
        return instance;
    }

    /**
     * textSize <= 0 or a color of -1 leaves that property as it is; -1 is also opaque white
     * (0xFFFFFFFF), so that color can't be requested. For example, showStyledText("Hi", 20,
     * Color.BLUE, -1) sends text, textsize 20 and textcolor and keeps the current background.
     */
    public void showStyledText(String text, int textSize, int textColor, int backgroundColor) {
        try {
            JSONObject data = new JSONObject();
            if (text != null) {
                data.put("text", text);
            }
            if (textSize > 0) {
                data.put("textsize", textSize);
            }
            if (textColor != -1) {
                data.put("textcolor", textColor);
            }
            if (backgroundColor != -1) {
                data.put("bgcolor", backgroundColor);
            }

            // On API level 31 and above this replaces any size from the caller with 10, and adds
            // it even when no size was given.
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= 31) {
                data.put("textsize", 10);
            }

            Message msg = handler.obtainMessage();
            msg.obj = data;
            msg.what = msgUpdate;
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Below API level 31 only the text is sent; from 31 a size of 10 is sent too.
     */
    public void showText(String text) {
        showStyledText(text, -1, -1, -1);
    }
}
