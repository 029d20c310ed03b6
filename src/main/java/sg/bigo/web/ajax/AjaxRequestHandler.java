/*
 * Serves the JavaScript bridge call ajaxRequestAgency by sending a POST request from native code
 * and answering the page through NativeCallbackJS. handleMethodCall reads url, method, headers and
 * body from the call parameters and rejects anything other than POST. It rewrites the URL with
 * UrlCheckUtil.replaceUrl and hands the request to the SDK's download tunnel asynchronously. The
 * ResponseCallback turns the HttpResult into a JSON object with headers, data and status, reports
 * the request statistics and answers the page; every failure path answers with respondError
 * instead.
 */
package sg.bigo.web.ajax;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.web.WebViewSDK;
import sg.bigo.web.agency.HttpResult;
import sg.bigo.web.ajax.stat.WebRequestStat;
import sg.bigo.web.tunnel.ResponseCallback;
import sg.bigo.web.jsbridge.NativeCallbackJS;
import sg.bigo.web.jsbridge.core.JsObserver;
import sg.bigo.web.jsbridge.core.JsResponse;
import sg.bigo.web.jsbridge.core.MethodHandler;
import sg.bigo.web.proxy.WebViewProxy;
import sg.bigo.web.report.WebKitReporter;
import sg.bigo.web.utils.JsonUtil;
import sg.bigo.web.utils.Logger;
import sg.bigo.web.utils.UrlCheckUtil;

public final class AjaxRequestHandler implements MethodHandler {

	private final static String LOG_TAG = "OverwallReqIntercept";

	/**
	 * Keys for the call parameters and the reply; request and response headers share the name
	 * "headers", one read from the call and one written to the reply.
	 */
	final String urlKey = "url";
	final String bodyKey = "body";
	final String requestHeadersKey = "headers";
	final String methodKey = "method";
	final String dataKey = "data";
	final String responseHeadersKey = "headers";
	final String statusKey = "status";
	final String emptyJson = "{}";
	
	@Override
	public final String getMethodName() {
		return "ajaxRequestAgency";
	}

	@Override
	public final void handleMethodCall(JSONObject params, JsObserver observer) {
		try {
			// receive parameters from js code
			if (WebViewSDK.INSTANC.isDebug()) {
				Logger.debug(LOG_TAG, params.toString());
			}
			// optString yields an empty string for a missing key, so the emptiness checks below
			// catch an absent url or method.
			String url = params.optString(urlKey);
			final String bodyString = params.optString(bodyKey);
			String headersString = params.optString(requestHeadersKey);
			String method = params.optString(methodKey);
			
			// callback to js code
			final WebViewProxy proxy = observer.getWebView();
			final NativeCallbackJS callback = new NativeCallbackJS(proxy);
			
			Map<String, String> headers = new HashMap<>();
			if (TextUtils.isEmpty(url) || TextUtils.isEmpty(method)) {
				respondError(callback, observer.getCallbackId());
				return;
			}
			
			// The method comparison ignores case, so "post" passes while "GET" or "PUT" get the
			// error reply.
			if (!"POST".equals(method.toUpperCase())) {
				respondError(callback, observer.getCallbackId());
				return;
			}
			
			if (!TextUtils.isEmpty(headersString)) {
				// A headers string that is not a JSON object throws JSONException here.
				headers = JsonUtil.toMap(new JSONObject(headersString));
			}
			byte[] body = null;
			if (!TextUtils.isEmpty(bodyString)) {
				// getBytes uses the platform default charset; an empty body is sent as null.
				body = bodyString.getBytes();
			}
			
			final String requestUrl = UrlCheckUtil.replaceUrl(url);
			final WebRequestStat stat = new WebRequestStat();
			stat.setMethod(method.toUpperCase());
			stat.resUrl = requestUrl;
			WebViewSDK.INSTANC.getDownloadFilter();
			stat.tunnel = 10;

			// The page is answered later, from whatever thread calls resolveResponse; each path
			// through it reports the statistics once, before answering.
			WebViewSDK.INSTANC.getDownloadTunnel().downloadAsync(requestUrl, headers, body, stat, new ResponseCallback() {
				@Override
				public void resolveResponse(final HttpResult res) {
					if (res == null) {
						respondError(callback, observer.getCallbackId());
						WebKitReporter.reportDetail(stat.buildReportData());
						return;
					}

					try {
						Logger.debug(LOG_TAG, res.toString());
						
						JSONObject jsResp = new JSONObject();
						if (res.headers != null) {
							Gson gson = new Gson();
							String obj = gson.toJson(res.headers);

							JsonUtil.putValue(jsResp, responseHeadersKey, new JSONObject(obj));
						}
						
						if (res.inputStream != null) {
							String responseText = readStream(res.inputStream);
							if (responseText == null) {
								throw new JSONException("response body could not be read");
							}
							// The response body must parse as a JSON object; an array or plain
							// text throws JSONException and becomes an error reply.
							JsonUtil.putValue(jsResp, dataKey, new JSONObject(responseText));
						} else {
							JsonUtil.putValue(jsResp, dataKey, new JSONObject(emptyJson));
						}

						// statusCode is narrowed to int for the reply.
						JsonUtil.putInt(jsResp, statusKey, (int) res.statusCode);
						Logger.debug(LOG_TAG, jsResp.toString());

						WebKitReporter.reportDetail(stat.buildReportData());
						
						respond(callback, observer.getCallbackId(), jsResp);
					} catch (JSONException e) {
						Logger.error(LOG_TAG, e.toString());
						
						WebKitReporter.reportDetail(stat.buildReportData());
						
						respondError(callback, observer.getCallbackId());
					}
				}
			});
		} catch (Exception e) {
			// Any exception before the request is queued, such as a malformed headers string, ends
			// here with an error reply.
			Logger.error(LOG_TAG, e.toString());
			respondError(new NativeCallbackJS(observer.getWebView()), observer.getCallbackId());
		}
	}

	private void respond(NativeCallbackJS callback, String callbackId, JSONObject jsData) {
		JsResponse err = null;
		callback.sendResponse(getMethodName(), callbackId, true, jsData, err, true);
	}
	
	/**
	 * Sends a failed reply with error code 101 and no data for the given callback id.
	 */
	void respondError(NativeCallbackJS callback, String callbackId) {
		final int codeError = 101;
		JsResponse err = new JsResponse(codeError);
		JSONObject jSONObject = null;
		callback.sendResponse(getMethodName(), callbackId, false, jSONObject, err, true);
	}
	
	/**
	 * Reads the whole stream in chunks of up to 1024 bytes and decodes it as UTF-8; for example, a
	 * 2500-byte body comes in as 1024, 1024 and 452 bytes before read returns -1. Returns "{}" for
	 * a null stream and null if reading fails, and closes any stream it was given.
	 */
	static String readStream(InputStream in) {
		if (in == null) {
			return "{}";
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);               
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}
	
}
