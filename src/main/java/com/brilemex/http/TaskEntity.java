/*
 * A mutable request record. HttpUtil creates it, fills outObject on the worker thread and hands it
 * to the listener on the main thread.
 */
package com.brilemex.http;

/**
 * 一个网络请求任务：地址、解析器、回调，以及解析后的结果 outObject。
 */
public class TaskEntity {
	public int taskId;
	/**
	 * On onResult this is never null. On onError it may be null or a result the parser returned
	 * before failing.
	 */
	public Object outObject;
	public String url;
	public ParseInfo parser;
	public OnResultListener listener;

	public interface OnResultListener {
		/**
		 * HttpUtil passes the TaskEntity itself, so callers cast it and read outObject.
		 */
		void onResult(Object result);

		void onError(Object result);
	}
}
