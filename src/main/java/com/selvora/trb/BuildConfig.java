package com.selvora.trb;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
