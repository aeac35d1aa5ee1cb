package com.velsadex.slib.activity;

public class SIgnoreActivityBase extends SActivityBase {
}
