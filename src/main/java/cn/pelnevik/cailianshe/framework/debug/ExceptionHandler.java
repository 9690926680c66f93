package cn.pelnevik.cailianshe.framework.debug;

/**
 * 异常处理类
 */

public class ExceptionHandler 
{
	/**
	 * 异常处理
	 * @param e 运行时异常
	 */
	public static void handle(RuntimeException e)
	{
		// Rethrows unchanged, so callers unwind exactly as if no handler were involved.
		throw e;
	}
	
}
