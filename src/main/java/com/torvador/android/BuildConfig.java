package com.torvador.android;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
