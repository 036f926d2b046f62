package com.zendato.bjzshospital;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
