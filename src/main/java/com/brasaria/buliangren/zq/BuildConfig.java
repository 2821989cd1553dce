package com.brasaria.buliangren.zq;

public final class BuildConfig {
        public static final boolean DEBUG = true;
}
