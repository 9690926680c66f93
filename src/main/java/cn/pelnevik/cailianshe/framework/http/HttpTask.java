package cn.pelnevik.cailianshe.framework.http;

/**
 * 二进制请求任务（HttpProtocol 只声明了该类型的字段，尚未使用）
 */
public class HttpTask {
}
