/*
 * Returns null for byte-array and JSONObject input, so subclasses need only implement the String
 * overload.
 */
package cn.pelnevik.cailianshe.framework.common;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：Byte数据解析器
 */
public abstract class ParserByte<T extends AppType> implements Parser<T> {

	@Override
	public T parse(byte[] data) throws IOException, JSONException {
		return null;
	}

	@Override
	public T parse(JSONObject jsonObject) throws JSONException {
		return null;
	}

}
