package com.fendetor.hungryhorse;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
