package com.lorvidor.huanji;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What a user does on the transfer screens, for the tests: wait, find a page, tap a text.
 */
final class Screens {

    private Screens() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets time pass, on the main thread's clock too, until done.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * The shown page of that class in the activity, or null.
     */
    static <T extends Fragment> T page(FragmentActivity activity, Class<T> cls) {
        T found = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment) && fragment.isAdded() && !fragment.isHidden() && !fragment.isRemoving()) {
                found = cls.cast(fragment);
            }
        }
        return found;
    }

    static <T extends Fragment> T waitForPage(FragmentActivity activity, Class<T> cls) throws InterruptedException {
        waitUntil(() -> page(activity, cls) != null && page(activity, cls).getView() != null);
        return page(activity, cls);
    }

    /**
     * The row at that position of a list, scrolled into view.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not shown", holder);
        return holder.itemView;
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tap(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no \"" + text + "\" shown", view);
        view.performClick();
        idle();
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static void tapInDialog(String text) {
        assertNotNull("no dialog shown", dialog());
        tap(dialog().getWindow().getDecorView(), text);
    }

    /**
     * Runs the activity the host started for a result (e.g. Permissions, the QR scan) and hands its result
     * back to the host.
     */
    static void runForResult(Activity host, Runnable beforeStart) {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", started);
        if (beforeStart != null) {
            beforeStart.run();
        }
        Activity child;
        try {
            child = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), started.intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        idle();
        assertTrue(started.intent.getComponent() + " did not finish", child.isFinishing());
        shadowOf(host).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /**
     * A user app installed on the phone, last updated at that time.
     */
    static void install(Application app, String packageName, long lastUpdateTime) throws IOException {
        File apk = File.createTempFile(packageName, ".apk");
        apk.deleteOnExit();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.lastUpdateTime = lastUpdateTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.GRAY));
    }
}
