package com.tordalor.net.parse;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有解析实体的基类
 *
 * The two-argument getters return the value of a key, or a default ("" for strings, 0 for
 * numbers) when the key is missing or null. The three-argument forms set the public field named
 * like the key on the target, converted to the field's type.
 */
public abstract class BaseEntity implements Serializable {

	private String jsonStr;

	public abstract void parser(String pJsonStr) throws JSONException;

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public String GetString(String key, JSONObject object) {
		if (object == null || object.isNull(key)) {
			return "";
		}
		return object.optString(key, "");
	}

	public int GetInt(String key, JSONObject object) {
		return object == null ? 0 : object.optInt(key, 0);
	}

	public long GetLong(String key, JSONObject object) {
		return object == null ? 0 : object.optLong(key, 0);
	}

	public float GetFloat(String key, JSONObject object) {
		return object == null ? 0 : (float) object.optDouble(key, 0);
	}

	public double GetDouble(String key, JSONObject object) {
		return object == null ? 0 : object.optDouble(key, 0);
	}

	public void GetString(String key, JSONObject object, Object target) {
		setField(target, key, GetString(key, object));
	}

	public void GetInt(String key, JSONObject object, Object target) {
		setField(target, key, GetInt(key, object));
	}

	public void GetLong(String key, JSONObject object, Object target) {
		setField(target, key, GetLong(key, object));
	}

	public void GetDouble(String key, JSONObject object, Object target) {
		setField(target, key, GetDouble(key, object));
	}

	/** 去掉会妨碍JSON解析的字符 */
	public String removeSpeChar(String str) {
		if (str == null) {
			return "";
		}
		return str.replace("\uFEFF", "").replaceAll("[\\t\\r\\n]", "").trim();
	}

	private static void setField(Object target, String name, Object value) {
		try {
			Field field = target.getClass().getField(name);
			Class<?> type = field.getType();
			String text = String.valueOf(value);
			if (type == String.class) {
				field.set(target, text);
			} else if (type == int.class || type == Integer.class) {
				field.set(target, ((Number) value).intValue());
			} else if (type == long.class || type == Long.class) {
				field.set(target, ((Number) value).longValue());
			} else if (type == float.class || type == Float.class) {
				field.set(target, ((Number) value).floatValue());
			} else if (type == double.class || type == Double.class) {
				field.set(target, ((Number) value).doubleValue());
			} else {
				field.set(target, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
