package com.cylaria.ybdd;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
