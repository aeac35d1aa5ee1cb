package com.velsadex.slib.activity;

public class SImagePickerActivity extends SActivityBase {
    public static final String EXTRA_RESULT_LIST = "EXTRA_RESULT_LIST";

    public static void startActivityForResult(SActivityBase activity, int max, String imagesJson, SResultCallback callback) {
    }
}
