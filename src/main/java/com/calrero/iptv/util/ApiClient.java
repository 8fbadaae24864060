/*
 * Sends blocking HTTP GET and POST requests with Apache HttpClient and returns the response body
 * as a string. Each call builds a new client with the shared timeout and prefixes the URL with
 * baseUrl, which is empty here so URLs are used as given. Any exception, missing body or body
 * reading "null" becomes an empty string, so a failure and an empty reply look the same to the
 * caller.
 */
package com.calrero.iptv.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class ApiClient {

	private Context context = null;
	private String baseUrl = "";

	/**
	 * In milliseconds, used for both the connect and read timeouts: 1800000 ms is 30 minutes.
	 */
	private static int timeout = 1800000;

	public ApiClient(Context cxt) {
		context = cxt;
	}

	private static HttpClient createClient() {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		return new DefaultHttpClient(params);
	}

	private static void validateParams(List<NameValuePair> params) {
		for (NameValuePair p : params) {
		}
	}

	public String post(String url, List<NameValuePair> params) {
		String result = "";
		try {
			url = baseUrl + url;

			HttpClient client = createClient();
			
			HttpPost request = new HttpPost(url);
			if (params != null) {
				validateParams(params);
				// Parameters go in the request body, form-encoded as UTF-8.
				request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}
			HttpResponse response = client.execute(request);
			result = EntityUtils.toString(response.getEntity());
			if (result == null || result.equalsIgnoreCase("null")) {
				result = "";
			}
		} catch (Exception ex) {

		}
		return result;
	}

	public String get(String url, List<NameValuePair> params) {
		String result = "";
		try {
			url = baseUrl + url;

			HttpClient client = createClient();
			
			if (params != null) {
				validateParams(params);
				String paramString = URLEncodedUtils
						.format(params, "utf-8");
				// Parameters are form-encoded into the query string, so [a=1, b=x y] appends
				// "?a=1&b=x+y".
				url += "?" + paramString;
			}

			HttpGet request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			result = EntityUtils.toString(response.getEntity());
			if (result == null || result.equalsIgnoreCase("null")) {
				result = "";
			}
		} catch (Exception ex) {

		}

		return result;
	}
}
