package com.renrevex.diary;

/**
 * The ad configuration string. No ad account belongs to this build, so it is empty.
 */
final class AdConfigString {
    static String configString() {
        return "";
    }
}
