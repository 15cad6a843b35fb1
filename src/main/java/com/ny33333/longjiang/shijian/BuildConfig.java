package com.ny33333.longjiang.shijian;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
