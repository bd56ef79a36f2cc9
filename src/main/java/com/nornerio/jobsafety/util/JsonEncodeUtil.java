/*
 * Serializes any object to JSON with fastjson, logs it, and returns the Base64 encoding of its
 * bytes, or null if anything throws.
 */
package com.nornerio.jobsafety.util;

import com.alibaba.fastjson.JSON;
import com.norsavex.norsavex_library.util.Base64Util;
import com.norsavex.norsavex_library.util.LogUtil;

public class JsonEncodeUtil {
	
	public static String encode(Object o){
		try {
			LogUtil.e("请求参数：" + JSON.toJSONString(o));
			// getBytes here uses the platform default charset.
			return Base64Util.encode(JSON.toJSONString(o).getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
