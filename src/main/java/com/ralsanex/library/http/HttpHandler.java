/*
 * Performs one request on a worker thread and reports the outcome on the main thread. onPreExecute
 * calls onStart. doInBackground connects, sends a body if there is one, and copies the reply into
 * memory or a file while publishing progress. Failures are returned as the result rather than
 * thrown, and onPostExecute separates them from successes with instanceof Throwable.
 */
package com.ralsanex.library.http;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 一次请求；stop() 取消后不再回调
 */
public class HttpHandler<T> extends AsyncTask<Object, Long, Object> {
	private final String url;
	private final AjaxParams body;
	private final String target;
	private final AjaxCallBack<T> callBack;

	/** body 不为空时 POST；target 不为空时把回复存为该文件 */
	HttpHandler(String url, AjaxParams body, String target, AjaxCallBack<T> callBack) {
		this.url = url;
		this.body = body;
		this.target = target;
		this.callBack = callBack;
	}

	/**
	 * AsyncTask skips onPostExecute after a cancel, so neither onSuccess nor onFailure runs. copy
	 * also stops at its next loop check.
	 */
	public void stop() {
		cancel(true);
	}

	@Override
	protected void onPreExecute() {
		callBack.onStart();
	}

	@Override
	protected Object doInBackground(Object... none) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (body != null)
				send(connection);
			int code = connection.getResponseCode();
			// Any status of 300 or above fails with the code and reason as the message, for
			// example "404 Not Found".
			if (code >= 300)
				throw new IOException(code + " " + connection.getResponseMessage());
			// Without a target, the reply is buffered and decoded as UTF-8. With a target, it is
			// written to that path and a File for it is the result.
			OutputStream out = target == null ? new ByteArrayOutputStream() : new FileOutputStream(target);
			// When the length is unknown, getContentLength gives -1. That is nonzero, so progress
			// is still reported, with count -1.
			copy(connection.getInputStream(), out, connection.getContentLength());
			out.close();
			return target == null ? ((ByteArrayOutputStream) out).toString("UTF-8") : new File(target);
		} catch (Exception e) {
			return e;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	private void send(HttpURLConnection connection) throws IOException {
		connection.setDoOutput(true);
		// Without streams, the params go as a url-encoded form. With streams, the text fields are
		// written as multipart parts first, then each stream.
		if (body.streams.isEmpty()) {
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
			return;
		}
		String boundary = "----" + System.currentTimeMillis();
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = connection.getOutputStream();
		for (Map.Entry<String, String> entry : body.urlParams.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, InputStream> entry : body.streams.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + body.fileNames.get(entry.getKey())
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			copy(entry.getValue(), out, 0);
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
	}

	/** count 不为 0 时报告进度 */
	private void copy(InputStream in, OutputStream out, long count) throws IOException {
		byte[] buffer = new byte[4096];
		long current = 0;
		// Cancellation is checked before every read, so a stopped task ends the copy after the
		// buffer it is writing.
		for (int n; !isCancelled() && (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
			current += n;
			if (count != 0)
				publishProgress(count, current);
		}
		// The input stream is closed here, so a stream put into AjaxParams can be sent only once.
		in.close();
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		callBack.onLoading(values[0], values[1]);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		if (result instanceof Throwable)
			callBack.onFailure((Throwable) result, ((Throwable) result).getMessage());
		else
			callBack.onSuccess((T) result);
	}
}
