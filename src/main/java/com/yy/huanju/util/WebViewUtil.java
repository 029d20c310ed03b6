/*
 * Keeps a host whitelist for links, filled from three ApiUrls hosts, and a redirect URL prefix
 * chosen once at class load by whether the test server is in use. The list is returned as is, so
 * callers share and can modify it.
 */
package com.yy.huanju.util;

import android.text.TextUtils;

import com.drarario.daily.api.ApiUrls;
import com.yy.huanju.outlets.YYGlobals;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sg.bigo.common.AppContext;

public final class WebViewUtil {

	/** 跳转链接域名白名单 */
	private static List<String> sHostWhitelist = new CopyOnWriteArrayList<>();

	public static final String JAVASCRIPT = "javascript:";
	public static String REDIRECT_URL_PREFIX;

	static
	{
		sHostWhitelist.add(ApiUrls.getHostPpx());
		sHostWhitelist.add(ApiUrls.getHostXiaozu());
		sHostWhitelist.add(ApiUrls.getHostApp());

		if(YYGlobals.isUseTestServer(AppContext.getContext())){
			REDIRECT_URL_PREFIX = "https://test-api2.service.example/app/url/redirect?redirect_url=";
		} else {
			REDIRECT_URL_PREFIX = "https://api.service.example/app/url/redirect?redirect_url=";
		}
	}

	/** 获取跳转链接白名单 */
	public static List<String> getHostWhitelist(){
		return sHostWhitelist;
	}

	/**
	 * 对链接地址的redirect_url参数做一次decode和encode操作，
	 * 确保该参数是经过urlEncode的
	 */
	public static String ensureRedirectUrlParamEncode(String url){
		// Decoding then re-encoding the remainder leaves it encoded exactly once: "a%20b" decodes
		// to "a b" and encodes to "a+b". URLs without the prefix, and those whose parameter fails
		// to decode, are returned unchanged.
		if(!TextUtils.isEmpty(url) && url.startsWith(REDIRECT_URL_PREFIX)){
			String urlParam = url.substring(REDIRECT_URL_PREFIX.length());
			try {
				urlParam = URLDecoder.decode(urlParam, "utf-8");
				urlParam = URLEncoder.encode(urlParam, "utf-8");
				url = REDIRECT_URL_PREFIX + urlParam;
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return url;
	}
}
