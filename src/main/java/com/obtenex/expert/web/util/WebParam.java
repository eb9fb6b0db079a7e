package com.obtenex.expert.web.util;

import java.util.LinkedHashMap;

/**
 * 按放入顺序保存的请求参数, 由 CustomRequest 以 JSON 发出
 */
public class WebParam extends LinkedHashMap<String, Object> implements IWebKVParam {
}
