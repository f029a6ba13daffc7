/*
 * Each hook is an empty no-op, so an override does nothing unless the subclass's own lifecycle
 * code calls it.
 */
package com.android.fcsc.s.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * 页面基类：子类按需覆盖的初始化方法，由子类自己调用
 */
public class BaseActivity extends AppCompatActivity {

	protected void initView() {
	}

	protected void findViews() {
	}

	protected void setTheme() {
	}

	protected void setListeners() {
	}

	protected void initData() {
	}

	protected void initViews() {
	}
}
