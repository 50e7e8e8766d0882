package com.talvevik.adsdk;

public final class BuildConfig {
}
