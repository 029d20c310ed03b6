/*
 * Sends one error report to a server on a background thread. The caller stores the URL, error,
 * environment text and user name with setReportData before start(), and run packs them, the SDK
 * version and the app id into one JSON object. That JSON goes out as the single form field msg of
 * a UTF-8 URL-encoded POST. The HTTP client is shut down both when the URL can't be turned into a
 * request and after the request finishes.
 */
package com.yy.udbsdk;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class ErrorReportSender extends Thread{

	final ErrorReporter errorFeedback;
	
	private String url = null;
	private UIError uiError = null;
	private String envInfo = null;
	private String uname = null;
	
	ErrorReportSender(final ErrorReporter errorReporter){
		this.errorFeedback = errorReporter;
	}

	/**
	 * Must be called before start(). run reads these fields unchecked, and it reads uiError's
	 * fields directly.
	 */
	public void setReportData(String url, UIError uiError, String envInfo, String uname){
		this.url = url; this.uiError = uiError; this.envInfo = envInfo;
		this.uname = uname;
	}
	
	@Override
	public void run() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = null;
		try {
			// HttpPost rejects a malformed URL with IllegalArgumentException, so the thread logs
			// it, releases the client and sends nothing.
			httpPost = new HttpPost(url);
		} catch (IllegalArgumentException e) {
			Log.e("ErrorFeedback", "can't conn to url: " + url + ", e:" + e.toString());
			httpClient.getConnectionManager().shutdown();
			return ;
		}
		JSONObject json = new JSONObject();
		// A JSONException is only printed. The request still goes out with whatever keys were
		// added before it.
		try {
			json.put("cli_ver", UdbSdkCalls.getSdkVersion());
			json.put("appid", UdbManager.appId);
			json.put("event", uiError.event);
			// Step and error code are sent as JSON strings, not numbers.
			json.put("step", Integer.toString(uiError.step));
			json.put("e_code", Integer.toString(uiError.errorCode));
			json.put("e_msg", uiError.errorMessage);
			json.put("e_detail", uiError.errorDetail);
			json.put("env_info", envInfo);
			// A null user name becomes an empty string, so the uname key is not dropped from the
			// object.
			json.put("uname", (uname != null) ? uname : "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// The whole JSON text is the value of one form field.
		nvps.add(new BasicNameValuePair("msg", json.toString()));
		try {
			// If the encoding were refused, the POST would go out without this body.
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Network failures are only logged. The response body is discarded, and nothing is retried or
		// reported back.
		try {
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				entity.consumeContent();
			}
		} catch (ClientProtocolException e) {
			Log.w("connect", e.getMessage());
		} catch (IOException e) {
			Log.w("connect", e.getMessage());
		} finally {
			// Runs whether execute succeeded or threw, so the connection manager is always
			// released here.
			httpClient.getConnectionManager().shutdown();
		}
	}	
}
