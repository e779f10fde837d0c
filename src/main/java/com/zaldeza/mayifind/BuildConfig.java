package com.zaldeza.mayifind;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
