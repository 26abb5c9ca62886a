package com.lorvelia.homemagicbox;

/**
 * 构建配置（原由 Gradle 生成）
 */
public final class BuildConfig {
    /** This build is a debug build (the test and run builds). */
    public static final boolean IS_DEBUG = true;

    private BuildConfig() {
    }
}
