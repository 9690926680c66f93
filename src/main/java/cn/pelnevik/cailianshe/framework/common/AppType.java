package cn.pelnevik.cailianshe.framework.common;

/**
 * 功能：应用层数据类型的标记接口
 */
public interface AppType {
}
