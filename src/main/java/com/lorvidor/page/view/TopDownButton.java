/*
 * Download button for a single TopApp.TopAppInfo entry, showing its state as a label and color
 * style and passing taps to the entry's performAction(). bindApp() stores the entry and calls
 * refresh(), which maps the integer code from topApp.refreshStatus() to text, style and
 * visibility. onTaskStatus, driven by download events, writes the percentage and the progress
 * fraction painted by BaseDownButton.onDraw. On code 9 it records the md5 of a completed download
 * before refreshing. Unlike DownButton, the compact flag does not affect the colors here.
 */
package com.lorvidor.page.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.lorvidor.huanji.R;
import com.lorvidor.main.util.util;
import com.lorvidor.page.model.BaseAppInfo;
import com.lorvidor.page.model.TopApp;
import com.xuexiang.xrouter.utils.TextUtils;
import com.xuexiang.xui.utils.ResUtils;

@SuppressLint("DefaultLocale,DrawAllocation")
public class TopDownButton extends BaseDownButton {
    public TopApp.TopAppInfo topApp = null;
    public int currentStyle = -1;


    @Override
    public BaseAppInfo appInfo(){
        return topApp;
    }

    @Override
    public void onTaskStatus(int status,DownloadTask task) {
        // Status 0 resets the button to the download label with no fill.
        if(status == 0){
            progress = -1;
            setStyle(0);
            setText("下载");
            return;
        }
        setStyle(0);
        // tag 100 holds the total length, tag 101 the current offset
        Object progressObj = task.getTag(100);

        if(progressObj==null)
            return;
        // Tag 101 is read only after tag 100 was found; both must be Long values.
        long pgtotal = (Long)progressObj;
        long pgcurrent = (Long)task.getTag(101);

        if(pgtotal<=0){
            progress = -1;
            return;
        }
        // A total of 4000 and a current offset of 1000 give the text 25% and a progress of 0.25.
        setText(String.format("%d%%",100*pgcurrent/pgtotal));
        progress = pgcurrent*1f/pgtotal;
        StatusUtil.getStatus(task);
        if(StatusUtil.isCompleted(task)){
            Log.e("status","Completed!!!!!!");
        }

        if(status==9){
            // The md5 is updated only when the task is completed, before refresh() reads the new
            // state.
            if(StatusUtil.isCompleted(task))
                topApp.updateDownMd5(true,true);
            progress = -1;
            refresh();
        }

    }

    @Override
    public void onUpdate() {
        refresh();
    }



    public int bindApp(TopApp.TopAppInfo app){
        topApp = app;
        return refresh();
    }

    public int refresh(){
        // Shown first so that a GONE set earlier by code 10 does not carry over into other states.
        setVisibility(VISIBLE);
        if(topApp == null ) {
            // Returns 0 with no entry bound, leaving the label and style untouched.
            return 0;
        }
        int status = topApp.refreshStatus();
        switch (status){
            // Codes 1 and 3 share the update label.
            case 3:
            case 1:
                setText("更新");
                setStyle(0);
                break;
            case 2:
                setText("等待");
                setStyle(0);
                break;
            case 7:
            case 8:
                // Codes 7 and 8 clear the fill and are the only codes that use style 1.
                progress = -1;
                setText("使用");
                setStyle(1);
                break;
            // Code 4 keeps whatever text onTaskStatus last wrote.
            case 4:
                setStyle(0);
                break;
            case 5:
                {
                    progress = -1;
                    String txt = "安装";
                    // Markers are built around the install label: a * goes before it when
                    // TextUtils.b holds for downMd5 and after it when TextUtils.b holds for
                    // appMd5. An _ is appended when neither holds and the two md5 strings differ
                    // ignoring case, so ABC against abc adds no _.
                    if(TextUtils.b(topApp.downMd5))
                        txt="*"+txt;
                    if(TextUtils.b(topApp.appMd5))
                        txt+="*";
                    if(!TextUtils.b(topApp.downMd5) && !TextUtils.b(topApp.appMd5) && !topApp.downMd5.equalsIgnoreCase(topApp.appMd5)){//非null的不一致的md5
                        txt+="_";
                    }
                    setText(txt);
                    setStyle(0);
                }

                break;
            case 10:
                {
                    progress = -1;
                    setText("打开");
                    setStyle(0);
                }

                // Code 10 shows the open label only when wantOpen is set; otherwise the button is
                // hidden.
                if(topApp.wantOpen){
                    setVisibility(VISIBLE);
                } else {
                    setVisibility(GONE);
                }
                break;
            // Unknown codes leave the text and style unchanged, and the button stays visible.
            default:
                break;
        }

        return status;
    }

    @Override
    public void onClick(View v) {

        // Each check returns silently, in order: install permission, a TopApp instance, its
        // app-list permission, then a bound entry.
        if(!util.checkInstallPermission(v.getContext()))
            return;
        TopApp app = TopApp.getInstance();
        if(app==null)
            return;
        if(!app.checkAppListPermission())
            return ;

        if (topApp == null)
            return;

        topApp.performAction();

    }

    public void setStyle(int style){
        if(currentStyle == style)
            return ;

        // index 2: border width attribute of RoundButton
        TypedArray ta = getContext().obtainStyledAttributes(attrs, com.xuexiang.xui.R.styleable.RoundButton);
        // The border width comes from the layout attributes, with the default dimension used when
        // the attribute is absent.
        int borderWidth = ta.getDimensionPixelSize(2, ResUtils.f(R.dimen.default_rb_border_width));
        ta.recycle();

        // Only the style argument picks the colors; compact is ignored here.
        if(style==0){
            ColorStateList bgcolor = AppCompatResources.getColorStateList(getContext(),com.lorvidor.main.R.color.downbutton_style0_bgcolor);
            roundDrawable.c(bgcolor);
            ColorStateList bordercolor = AppCompatResources.getColorStateList(getContext(),com.lorvidor.main.R.color.downbutton_style0_bordercolor);

            roundDrawable.e(borderWidth,bordercolor);
            setTextColor(ResUtils.c(com.lorvidor.main.R.color.downbutton_style0_textcolor));
        } else {
            ColorStateList bgcolor = AppCompatResources.getColorStateList(getContext(),com.lorvidor.main.R.color.downbutton_style1_bgcolor);
            roundDrawable.c(bgcolor);
            ColorStateList bordercolor = AppCompatResources.getColorStateList(getContext(),com.lorvidor.main.R.color.downbutton_style1_bordercolor);

            roundDrawable.e(borderWidth,bordercolor);
            setTextColor(ResUtils.c(com.lorvidor.main.R.color.downbutton_style1_textcolor));
        }
        setBackgroundDrawable(roundDrawable);
    }


    public TopDownButton(Context context) {
        super(context);
    }

    public TopDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }



}
