package cn.pelnevik.cailianshe.framework.common;

import java.io.IOException;

/**
 * 功能：数据返回接口
 */
public interface Informer {
	/**
	 * 
	 * @param result 返回结果码
	 * @param data 返回的数据
	 * @throws IOException
	 */
	public void informer(int result, AppType data) throws IOException;
}
