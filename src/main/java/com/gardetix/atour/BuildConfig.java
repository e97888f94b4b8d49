package com.gardetix.atour;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
