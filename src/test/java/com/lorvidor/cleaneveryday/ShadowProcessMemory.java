package com.lorvidor.cleaneveryday;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Robolectric's ActivityManager answers no per-process memory; this one gives each process the Dalvik
 * memory (KB) set for its pid.
 */
@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {
    static final java.util.Map<Integer, Integer> DIRTY_KB = new java.util.HashMap<>();

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            infos[i].dalvikPrivateDirty = DIRTY_KB.getOrDefault(pids[i], 0);
        }
        return infos;
    }
}
