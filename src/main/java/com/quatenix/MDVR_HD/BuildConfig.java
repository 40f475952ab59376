package com.quatenix.MDVR_HD;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
