/*
 * Interface fields are static, so every implementer shares this one mutable map.
 */
package com.android.fcsc.s;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面间传递的 H5 参数
 */
public interface IConstant {

	Map<String, Object> h5Args = new HashMap<String, Object>();
}
