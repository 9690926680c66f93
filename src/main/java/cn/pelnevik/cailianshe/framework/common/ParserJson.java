/*
 * Re-declares the JSONObject overload abstract for subclasses and adds a separate single-byte
 * overload that returns null.
 */
package cn.pelnevik.cailianshe.framework.common;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：Json数据解析器
 */
public abstract class ParserJson<T extends AppType> implements Parser<T> {

	public T parse(byte data) throws IOException {
		return null;
	}

	@Override
	abstract public T parse(JSONObject jsonObject) throws JSONException;

}
