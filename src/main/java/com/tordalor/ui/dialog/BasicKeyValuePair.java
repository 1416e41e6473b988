package com.tordalor.ui.dialog;

/**
 * 筛选项: 显示的名字和对应的值
 */
public class BasicKeyValuePair {

	private String key;
	private Object value;

	public BasicKeyValuePair() {
	}

	public BasicKeyValuePair(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
