package com.lorvidor.main;

import androidx.startup.InitializationProvider;

import com.liulishuo.okdownload.OkDownloadProvider;

import org.robolectric.Robolectric;

/**
 * The app under Robolectric, which does not create the content providers the manifest declares: as Android
 * does before Application.onCreate, this creates them (okdownload's context holder, WorkManager's start-up).
 * Chosen in robolectric.properties.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        // each test gets a new application: the SDK keeps the first one it saw unless told otherwise
        com.talvevik.adsdk.util.StaticVarUtil.appContext = null;
        Robolectric.setupContentProvider(OkDownloadProvider.class, getPackageName() + ".com.liulishuo.okdownload");
        Robolectric.setupContentProvider(InitializationProvider.class, getPackageName() + ".androidx-startup");
        super.onCreate();
    }
}
