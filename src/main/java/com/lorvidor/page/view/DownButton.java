/*
 * Download button bound to one app entry, either by index into AppInfo or by a BaseAppInfo object,
 * that shows the entry's install state and acts on it when tapped. refreshStatus() resolves the
 * entry's APKSTATUS and maps it to a label and one of two color styles, and update() reruns it
 * with the current binding. Download progress arrives through onTaskStatus, which writes the
 * percentage label and the progress fraction that BaseDownButton.onDraw paints. onClick refreshes
 * the status first and then starts, resumes, pauses, installs or opens according to it.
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
import com.lorvidor.apkstore.fragment.AppDownloadFragment;
import com.lorvidor.huanji.R;
import com.lorvidor.main.ADAssist;
import com.lorvidor.main.util.util;
import com.lorvidor.page.model.AppInfo;
import com.lorvidor.page.model.BaseAppInfo;
import com.lorvidor.util.APKUtil;
import com.xuexiang.xui.utils.ResUtils;

@SuppressLint("DefaultLocale,DrawAllocation")
public class DownButton  extends BaseDownButton {

    public int currentStyle = -1;
    /**
     * Index into AppInfo; when 0 or above it takes precedence over boundAppInfo in appInfo().
     */
    public int appId = -1;
    public BaseAppInfo boundAppInfo = null;

    @Override
    public void onTaskStatus(int status,DownloadTask task) {
        // Status 0 resets the button to the plain download label with no progress fill.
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
        // Tag 101 is read only after tag 100 was found, and both must hold Long values.
        long pgtotal = (Long)progressObj;
        long pgcurrent = (Long)task.getTag(101);

        if(pgtotal<=0){
            progress = -1;
            return;
        }
        // Integer percent: a total of 2000 and a current offset of 500 give the text 25% and a
        // progress of 0.25.
        setText(String.format("%d%%",100*pgcurrent/pgtotal));
        progress = pgcurrent*1f/pgtotal;
        StatusUtil.getStatus(task);
        if(StatusUtil.isCompleted(task)){
            Log.e("status","Completed!!!!!!");
        }

        // Status 9 clears the fill and lets update() replace the percentage with the label for the
        // new state.
        if(status==9){
            progress = -1;
            update();
        }
    }

    @Override
    public BaseAppInfo appInfo(){
        return appId>=0?AppInfo.getAt(appId):boundAppInfo;
    }



    @Override
    public void onUpdate() {
        update();
    }

    public BaseAppInfo.APKSTATUS refreshByIndex(int index){
        // A negative index keeps the current binding, which is how update() refreshes without
        // rebinding.
        if(index>=0)
            appId = index;
        return refreshStatus();
    }

    public BaseAppInfo.APKSTATUS refreshByInfo(BaseAppInfo appInfo){
        // Clears appId so that appInfo() returns the object just bound.
        appId = -1;
        boundAppInfo = appInfo;
        return refreshStatus();
    }

    public BaseAppInfo.APKSTATUS refreshStatus(){
        BaseAppInfo appInfo = appInfo();
        if(appInfo ==null)
            return  BaseAppInfo.APKSTATUS.UNKNOWN;

        BaseAppInfo.APKSTATUS status = appInfo.resolveStatus();
        switch (status){
            case INSTALLING:
                setText("正在安装");
                setStyle(1);
                break;
            case INSTALLED:
                setText("打开");
                setStyle(1);
                break;
            case DOWNLOADBREAK:
                setText("继续");
                setStyle(1);
                break;
            case DOWNLOADED:
                setText("安装");
                setStyle(1);
                break;
            // No text is set here, because onTaskStatus writes the percentage while downloading.
            case DOWNLOADING:
                setStyle(0);
                break;
            case UPGRADE:
                setText("更新");
                setStyle(0);
                break;
            default:
                setText("下载");
                setStyle(0);
                break;
        }
        return status;
    }

    @Override
    public void onClick(View v) {
        // Without install permission the tap does nothing.
        if(!util.checkInstallPermission(v.getContext()))
            return;

        ADAssist.getInstance().preloadAd(getContext());

        BaseAppInfo appInfo = appInfo();
        if (appInfo == null)
            return;
        // The compact flag is passed on to the entry before any action starts.
        appInfo.forDetail = compact;
        // The status is resolved again at tap time, so the action matches the current state rather
        // than the last drawn label.
        BaseAppInfo.APKSTATUS status = update();
        // Statuses that are not listed, such as INSTALLING, do nothing on tap.
        switch (status){
            case UPGRADE:
            case DOWNLOADBREAK:
            case UNINSTALLED:
                appInfo.startDownload(true);
                // Only on AppDownloadFragment pages is the empty view updated after a download
                // starts.
                if(fragment instanceof AppDownloadFragment)
                    ((AppDownloadFragment) fragment).updateEmptyView();
                break;
            case DOWNLOADED:
                appInfo.installApk();
                break;
            case DOWNLOADING:
                appInfo.pauseDownload();
                break;
            case INSTALLED:
                APKUtil.startActivity( appInfo.apkName );
                break;
        }

    }

    public BaseAppInfo.APKSTATUS update(){
        return refreshByIndex(-1);
    }

    public void setStyle(int style){
        if(currentStyle == style)
            return ;


        // index 2: border width attribute of RoundButton
        TypedArray ta = getContext().obtainStyledAttributes(attrs, com.xuexiang.xui.R.styleable.RoundButton);
        // The border width comes from the layout attributes; the default dimension is used when
        // the attribute is absent.
        int borderWidth = ta.getDimensionPixelSize(2, ResUtils.f(R.dimen.default_rb_border_width));
        ta.recycle();

        // Compact buttons always take the style-1 colors, so style 0 applies only to full-size
        // buttons.
        if(style==0 && !compact){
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


    public DownButton(Context context) {
        super(context);
    }

    public DownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }





}
