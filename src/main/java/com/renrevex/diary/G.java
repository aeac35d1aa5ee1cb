/*
 * Mirrors the build's debug flag as one shared app constant.
 */
package com.renrevex.diary;

final class G {
    static final boolean DEBUG = BuildConfig.DEBUG;
}
