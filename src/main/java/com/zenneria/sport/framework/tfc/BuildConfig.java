package com.zenneria.sport.framework.tfc;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
