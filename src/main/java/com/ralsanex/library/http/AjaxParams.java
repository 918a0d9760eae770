/*
 * Collects request parameters in insertion order. Text values go into urlParams; files and streams
 * go into streams, with a file name per key. HttpHandler reads these package-private maps to build
 * either a url-encoded body or a multipart body, and FinalHttp.get appends toString() to the url.
 */
package com.ralsanex.library.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数；放入文件或流时 post 以 multipart/form-data 发送
 */
public class AjaxParams {
	final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();
	final LinkedHashMap<String, InputStream> streams = new LinkedHashMap<String, InputStream>();
	final HashMap<String, String> fileNames = new HashMap<String, String>();

	public void put(String key, String value) {
		urlParams.put(key, value);
	}

	public void put(String key, InputStream stream) {
		// A bare stream uses its key as the file name.
		put(key, stream, key);
	}

	public void put(String key, File file) throws FileNotFoundException {
		// The file is opened here, so a missing file throws now rather than when the request is
		// sent.
		put(key, new FileInputStream(file), file.getName());
	}

	private void put(String key, InputStream stream, String fileName) {
		streams.put(key, stream);
		fileNames.put(key, fileName);
	}

	/**
	 * The fileNames entry stays, but send only looks up names for keys that are still in streams.
	 */
	public void remove(String key) {
		urlParams.remove(key);
		streams.remove(key);
	}

	/** URL 编码的 k=v&amp;k2=v2 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : urlParams.entrySet()) {
				if (result.length() > 0)
					result.append('&');
				result.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return result.toString();
	}
}
