/*
 * Converts a server reply given as a String, a byte array or a JSONObject into an AppType value.
 */
package cn.pelnevik.cailianshe.framework.common;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：解析器接口
 */
public interface Parser<T extends AppType> {
	public T parse(String json) throws IOException, JSONException;

	public T parse(byte[] data) throws IOException, JSONException;

	public T parse(JSONObject jsonObject) throws JSONException;
}
