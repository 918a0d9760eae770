/*
 * Chooses the server base URL from the debug flag; HttpClent reads it when constructed.
 */
package com.lw.baseproject.http;

import com.lw.farmlink.AppContext;

public class UrlControler {
	public static String SERVER_URL;

	public static void init() {
		if (AppContext.isDebug)
			SERVER_URL = "http://api.staging-backend.example/";
		else
			SERVER_URL = "http://api.backend.example/";
	}
}
