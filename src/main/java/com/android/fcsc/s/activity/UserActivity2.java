/*
 * Adds only a TAG, the runtime simple class name, to DycyBaseWebActivity's behaviour.
 */
package com.android.fcsc.s.activity;

import com.android.fcsc.s.IConstant;
import com.android.thinkive.framework.module.IModule;

/**
 * 页面功能：个人中心的网页页面
 */
public class UserActivity2 extends DycyBaseWebActivity implements IModule, IConstant {

	protected final String TAG = getClass().getSimpleName();

}
