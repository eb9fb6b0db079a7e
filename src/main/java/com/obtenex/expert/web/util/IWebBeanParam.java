package com.obtenex.expert.web.util;

/**
 * 标记: 可作为网络参数收发的实体
 */
public interface IWebBeanParam {
}
