/*
 * Runs each request as GET on one of three daemon threads, reads the whole body as UTF-8 and
 * passes it to the task's ParseInfo. The result is delivered on the main looper: onResult when the
 * parsed object is non-null, onError on any exception or null result. URLs pass through encodeUrl
 * first.
 */
package com.brilemex.http;

import android.os.Handler;
import android.os.Looper;

import com.brilemex.utils.SDKLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络请求：GET 在工作线程执行并解析，结果回调到主线程。
 * Any thread may call AddTaskToQueueHead; the executor is created when the class loads.
 */
public class HttpUtil {
	/**
	 * Connect timeout in milliseconds, that is 10 seconds.
	 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	/**
	 * Read timeout in milliseconds, applied to each blocking read rather than to the whole body.
	 */
	private static final int READ_TIMEOUT = 15 * 1000;
	/**
	 * Uppercase digits, so encoded bytes come out as %E4 rather than %e4.
	 */
	private static final String HEX = "0123456789ABCDEF";
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * A fixed pool of three threads. Extra tasks wait in the pool's FIFO queue, and daemon threads
	 * do not keep the process alive.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtil");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * 添加一个请求任务。listener 可以为 null（只发请求，不回调）。
	 */
	public static void AddTaskToQueueHead(String url, int taskId, ParseInfo parser, TaskEntity.OnResultListener listener) {
		final TaskEntity taskEntity = new TaskEntity();
		taskEntity.url = url;
		taskEntity.taskId = taskId;
		taskEntity.parser = parser;
		taskEntity.listener = listener;
		// Queued at the tail of the executor's queue; there is no priority handling.
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					String body = get(taskEntity.url);
					// A null parser throws NullPointerException here, which the catch below turns
					// into onError.
					taskEntity.outObject = taskEntity.parser.parseInBackgroud(body);
					// Only a non-null parse result counts as success. The parsers shown never
					// return null on bad JSON, so callers must also check ret.
					ok = taskEntity.outObject != null;
				} catch (Exception e) {
					SDKLog.e("HttpUtil", "task " + taskEntity.taskId + " failed: " + e);
				}
				// Runs whether the task succeeded or failed, so the listener always hears back.
				deliver(taskEntity, ok);
			}
		});
	}

	private static void deliver(final TaskEntity taskEntity, final boolean ok) {
		// Skipping here is what lets a null listener mean fire-and-forget.
		if (taskEntity.listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					taskEntity.listener.onResult(taskEntity);
				} else {
					taskEntity.listener.onError(taskEntity);
				}
			}
		});
	}

	private static String get(String url) throws IOException {
		// The URL is encoded first, so callers may pass raw Chinese text or spaces in query
		// values.
		HttpURLConnection conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
		try {
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			int code = conn.getResponseCode();
			// Any status outside 200–299, including redirects that were not followed, becomes an
			// IOException and then onError.
			if (code < 200 || code > 299) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				// The whole body is buffered in memory and decoded as UTF-8, whatever charset the
				// response declares.
				return new String(out.toByteArray(), UTF_8);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 把中文、空格等不能直接出现在地址里的字符按 UTF-8 编码为 %XX，已有的 %XX 保持不变。
	 * These URLs carry no fragment, so a # inside a value is encoded too.
	 */
	static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		int len = url.length();
		// Walks by code point, so a surrogate pair such as an emoji is encoded as one four-byte
		// UTF-8 sequence.
		for (int i = 0; i < len; ) {
			int cp = url.codePointAt(i);
			int n = Character.charCount(cp);
			// Keeps an existing escape such as %2F. A % that is not followed by two hex digits, as
			// in %zz, falls through to the last branch and becomes %25.
			if (cp == '%' && i + 2 < len && isHex(url.charAt(i + 1)) && isHex(url.charAt(i + 2))) {
				sb.append('%');
			} else if (cp < 127 && cp > 32 && "\"#<>\\^`{|}%".indexOf(cp) < 0) {
				sb.append((char) cp);
			} else {
				// For example, 中 becomes the UTF-8 bytes E4 B8 AD, which gives %E4%B8%AD.
				byte[] bytes = new String(Character.toChars(cp)).getBytes(UTF_8);
				for (byte b : bytes) {
					// Bytes are signed. For 0xE4 (-28), -28 >> 4 is -2, and -2 & 0xF is 0xE, so
					// the output is 'E'.
					sb.append('%').append(HEX.charAt((b >> 4) & 0xF)).append(HEX.charAt(b & 0xF));
				}
			}
			// Advances by one or two chars, depending on whether the code point was a surrogate
			// pair.
			i += n;
		}
		return sb.toString();
	}

	private static boolean isHex(char c) {
		return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
	}
}
