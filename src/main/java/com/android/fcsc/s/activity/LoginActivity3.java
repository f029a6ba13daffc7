/*
 * Another login screen that takes all its behaviour from DycyBaseWebActivity, adding only its own
 * log tag.
 */
package com.android.fcsc.s.activity;

import com.android.fcsc.s.IConstant;
import com.android.thinkive.framework.module.IModule;

/**
 * 页面功能：登录页面
 */
public class LoginActivity3 extends DycyBaseWebActivity implements IModule, IConstant {

	protected final String TAG = getClass().getSimpleName();

}
