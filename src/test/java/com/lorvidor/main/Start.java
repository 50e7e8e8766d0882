package com.lorvidor.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidor.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one program as Android would start it: mvn test -Dtest=Start -Dprogram=transfer|browser|cleaner.
 * The stub server is up and lorvidor.server points at it; the program's launcher activity (from the manifest)
 * is started, and the texts of the screen it shows are printed (for transfer also after agreeing to the
 * first-run dialogs). Where native graphics load (x86), a PNG of the screen is saved as target/PROGRAM.png.
 */
@RunWith(Start.Runner.class)
public class Start {

    public static class Runner extends RobolectricTestRunner {
        static {
            String arch = System.getProperty("os.arch");
            if ("amd64".equals(arch) || "x86_64".equals(arch)) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        String program = System.getProperty("program", "transfer");
        String launcher = program.equals("browser") ? "com.lorvidor.browser.activity.MainActivity"
                : program.equals("cleaner") ? "com.lorvidor.cleaneveryday.NewMainActivity"
                : "com.lorvidor.main.SplashADActivity";
        StubServer server = StubServer.start();
        System.setProperty("lorvidor.server", server.url());
        // the phone's own providers (contacts, call log, SMS, media) and storage: 64 GB, 16 GB free
        com.lorvidor.huanji.HostProviders.register();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 16 * 1024 * 1024, 4 * 1024 * 1024, 4 * 1024 * 1024);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16 * 1024 * 1024, 4 * 1024 * 1024, 4 * 1024 * 1024);
        try {
            Activity activity = launch(launcher);
            print(program + ": " + launcher, activity);
            if (program.equals("transfer")) {
                clickInDialog(getString(R.string.lab_yes));
                print("after agreeing to the privacy dialog", activity);
                // the one-time permission prompt: the user grants what it asks for
                shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
                if (clickInDialog("去授权")) {
                    print("after the permission prompt", activity);
                }
                Intent next = waitForStartedActivity();
                if (next == null) {
                    System.out.println("[no next screen started]");
                } else {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    activity = Robolectric.buildActivity(cls, next).setup().get();
                    settle();
                    print(cls.getName() + " " + next.getExtras(), activity);
                }
            }
            screenshot(activity, new File("target", program + ".png"));
        } finally {
            server.stop();
        }
    }

    private String getString(int id) {
        return app.getString(id);
    }

    /**
     * The launcher activity of that name, as the manifest declares it.
     */
    private Activity launch(String className) throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
            if (info.activityInfo.name.equals(className)) {
                Intent intent = new Intent(main).setClassName(app, className);
                Activity activity = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent)
                        .setup().get();
                settle();
                return activity;
            }
        }
        throw new IllegalStateException(className + " is no launcher activity in the manifest");
    }

    /**
     * Runs what the main thread has queued, giving background work a moment to post its results.
     */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent waitForStartedActivity() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private boolean clickInDialog(String label) throws InterruptedException {
        Dialog dialog = showingDialog();
        View button = dialog == null ? null : findText(dialog.getWindow().getDecorView(), label);
        if (button == null) {
            System.out.println("[no dialog button \"" + label + "\"]");
            return false;
        }
        button.performClick();
        settle();
        return true;
    }

    private static View findText(View view, String text) {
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

    private static void texts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void print(String title, Activity activity) {
        System.out.println("==== " + title);
        List<String> screen = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), screen);
        System.out.println("screen: " + screen);
        Dialog dialog = showingDialog();
        if (dialog != null) {
            List<String> shown = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), shown);
            System.out.println("dialog: " + shown);
        }
    }

    private static void screenshot(Activity activity, File file) {
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            return;
        }
        try {
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file);
        } catch (Throwable e) {
            System.out.println("[no screenshot: " + e + "]");
        }
    }
}
