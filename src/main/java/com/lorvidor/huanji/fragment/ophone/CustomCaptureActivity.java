/*
 * Scan screen that adds two flash buttons, a back button and a hint text to the base capture
 * activity, using the layout id returned by v(). u() looks up the views and wires the back button;
 * B() makes the flash buttons visible, copies XQRCode.f() into flashOn, redraws both icons and
 * only then makes them clickable, while A() hides them. The flash fields stay null until u() runs,
 * so A() and B() depend on u() having been called first.
 */
package com.lorvidor.huanji.fragment.ophone;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorvidor.huanji.R;
import com.xuexiang.xqrcode.XQRCode;
import com.xuexiang.xqrcode.ui.CaptureActivity;
import com.xuexiang.xutil.tip.ToastUtils;

public class CustomCaptureActivity extends CaptureActivity implements View.OnClickListener {

    // 闪光灯开关按钮
    public AppCompatImageView flashLightView;
    public AppCompatImageView flashLightAltView;
    // 闪光灯状态
    public boolean flashOn;


    /**
     * 隐藏闪光灯按钮
     */
    @Override
    public void A() {
        flashLightView.setVisibility(View.GONE);
        flashLightAltView.setVisibility(View.GONE);
    }

    /**
     * 显示闪光灯按钮并同步其状态
     */
    @Override
    public void B() {
        flashLightView.setVisibility(View.VISIBLE);
        flashLightAltView.setVisibility(View.VISIBLE);
        flashOn = XQRCode.f();
        updateFlashIcon();
        flashLightView.setOnClickListener(this);
        flashLightAltView.setOnClickListener(this);
    }

    /**
     * 更新闪光灯图标
     */
    public final void updateFlashIcon() {
        if (flashOn) {
            flashLightView.setImageResource(R.drawable.ic_flash_light_on);
            flashLightAltView.setImageResource(R.drawable.ic_flash_light_open);
        } else {
            flashLightView.setImageResource(R.drawable.ic_flash_light_off);
            flashLightAltView.setImageResource(R.drawable.ic_flash_light_close);

        }
    }

    /**
     * 切换闪光灯
     */
    public final void toggleFlash() {
        // The flag is flipped before the call so the new state is what gets passed; if the call
        // throws, the catch flips it back and updateFlashIcon is never reached, so the flag and
        // both icons keep their earlier, matching state.
        flashOn = !flashOn;
        try {
            XQRCode.g(flashOn);
            updateFlashIcon();
        } catch (RuntimeException e) {
            flashOn = !flashOn;
            e.printStackTrace();
            ToastUtils.f("设备不支持闪光灯!");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Both flash buttons share one toggle, so either one flips the same flag and redraws
            // both icons.
            case R.id.iv_flash_light:
            case R.id.iv_flash_light1:
                toggleFlash();
                break;
            default:
                break;
        }
    }

    @Override
    public void u() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        flashLightView = findViewById(R.id.iv_flash_light);
        flashLightAltView = findViewById(R.id.iv_flash_light1);
        TextView textView = findViewById(R.id.tips);
        String content = "请用另一台手机打开" + getResources().getString(R.string.app_name) + "\n点击【新机接收】生成二维码";
        textView.setText(content);
    }


    @Override
    public int v() {
        return R.layout.activity_custom_capture;
    }

}
