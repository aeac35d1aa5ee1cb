package com.velsadex.slib.activity;

public class STermsOfUseActivity extends SActivityBase {
}
