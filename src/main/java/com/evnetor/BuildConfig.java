package com.evnetor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
