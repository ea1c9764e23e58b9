/*
 * Converts a response body into an entity on the HttpUtil worker thread. A null result makes
 * HttpUtil call onError.
 */
package com.brilemex.http;

/**
 * 解析接口：在工作线程里把返回的字符串解析成实体。
 */
public interface ParseInfo {
	Object parseInBackgroud(Object obj);
}
