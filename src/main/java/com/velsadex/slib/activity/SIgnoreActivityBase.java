package com.velsadex.slib.activity;

/**
 * A screen outside the PIN lock: it names no passwordProtectLayResId, so no PIN pad shows on it.
 */
public class SIgnoreActivityBase extends SActivityBase {
}
