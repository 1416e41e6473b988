/*
 * Wraps a Volley request that sends a GET, or a POST with a JSON string body, and adds the app's
 * session and device headers each time it is sent. A reply body is parsed into the caller's
 * BaseEntity, if one was given, and that entity rather than the raw response goes to the success
 * listener. A 401 reply opens the login screen and becomes an auth failure unless
 * setIsUnNeedValidate(true) was called. Timeouts and retries are fixed whatever policy a caller
 * sets, and caching is off. start queues the request on the shared SpRequestQueue, optionally
 * under a tag.
 */
package com.tordalor.net.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.tordalor.activity.login.LoginActivity;
import com.tordalor.common.Constants;
import com.tordalor.common.KeyCode;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.net.parse.BaseEntity;
import com.tordalor.net.tools.NetTools;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class SpJsonRequest extends Request {

	/**
	 * With Volley's DefaultRetryPolicy each retry grows the timeout by timeout times this
	 * multiplier, so attempts wait 20000, 40000 and 80000 ms.
	 */
	public static final int DEFAULT_MAX_RETRIES = 2;
	public static final float DEFAULT_BACKOFF_MULT = 1f;
	public static final int DEFAULT_TIMEOUT_MS = 20000;
	
	private Context context;
	/**
	 * Called with the parsed entity, not with the response object.
	 */
	private Response.Listener listener;
	private Response.ErrorListener errorListener;
	/**
	 * Empty by default; the POST constructor may swap in the caller's map, which getHeaders then
	 * fills in place.
	 */
	private Map<String, String> mHeaders = new HashMap<String, String>();
	/**
	 * POST 请求的 body
	 */
	private String mBodyStr;

	private BaseEntity entity;
	/**
	 * When true, a 401 is handled like any other error and no login screen opens.
	 */
	private boolean isUnNeedValidate;

	/**
	 * The argument is ignored, so the fixed policy holds even when Volley's Request constructor or
	 * a caller sets another.
	 */
	@Override
	public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
			// 始终使用固定的超时与重试策略
			return super.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
	}

	/**
	 * Both public constructors go through here, so Volley's response cache is never used.
	 */
	private SpJsonRequest(int method, String url, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.setShouldCache(false);
	}

	/**
	 * GET请求 
	 */
	public SpJsonRequest(Context context, String encodeUrl, BaseEntity entity,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// A GET keeps the default header map and has no body.
		this(Request.Method.GET, encodeUrl, errorListener);
		if (Constants.UNPUBLIC) {
		}

		this.context = context;
		this.listener = listener;
		this.errorListener = errorListener;
		this.entity = entity;
	}

	/**
	 * post
	 */
	public SpJsonRequest(Context context, String url, String jsonStr,HashMap<String, String> mHeaders,
			BaseEntity entity, Response.Listener listener, Response.ErrorListener errorListener) {

		// A null header map keeps the default empty one.
		this(Request.Method.POST, url, errorListener);
		if (mHeaders != null) {
			this.mHeaders = mHeaders;
		}

		this.context = context;
		this.listener = listener;
		this.entity = entity;
		this.mBodyStr = jsonStr;

		if(Constants.UNPUBLIC){
		}
	}

	/*
	************************************************
	设置头部         			*****************
	************************************************
	*/
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Values are read from Constants and the device at send time, so a token changed after
		// construction is still picked up.
		if(mHeaders!=null){
			mHeaders.put("userId", Constants.userId);
			mHeaders.put("token", Constants.token);
			mHeaders.put("yversion", AppInfoUtils.getVersionName(context));
			mHeaders.put("ytype", "2");
			mHeaders.put("network", NetTools.getNetWorkType(context));
			mHeaders.put("channel", AppInfoUtils.get().channel);
			mHeaders.put("Content-Type","application/json;charset=UTF-8");
			mHeaders.put("Content-Language","en");
		}
		return mHeaders;
	}

	/*
	************************************************
	设置body         	*****************
	************************************************
	*/
	@Override
	public byte[] getBody() throws AuthFailureError {
		// The body is encoded with the platform default charset; a GET has no body and returns
		// null.
		return mBodyStr != null ? mBodyStr.getBytes() : null;
	}

	@Override
	protected VolleyError parseNetworkError(VolleyError volleyError) {
		// Volley hands a 401 over as an error, not to parseNetworkResponse
		if (!isUnNeedValidate && volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) {
			// Sends the 401 through parseNetworkResponse so the login redirect runs there, and
			// reports its AuthFailureError.
			return parseNetworkResponse(volleyError.networkResponse).error;
		}
		return super.parseNetworkError(volleyError);
	}

	/**
	 * Returns this so it can be chained before start.
	 */
	public SpJsonRequest setIsUnNeedValidate(boolean isUnNeedValidate) {
		this.isUnNeedValidate = isUnNeedValidate;
		return this;
	}

	@Override
	protected Response parseNetworkResponse(NetworkResponse response) {
		Response volleyResponse;
		try {
			// The charset comes from the response's Content-Type header.
			String jsonStr = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			//**********当token失效时重定向到登录界面*******
			if(!isUnNeedValidate && response.statusCode==401){
				Intent intent = new Intent(context, LoginActivity.class);
				if(context instanceof Activity){
					// Only an Activity can start for a result, so only then is the request URL
					// passed to the login screen.
					intent.putExtra("url", getUrl());
					((Activity) context).startActivityForResult(intent, KeyCode.REQUEST_CODE_LOGIN);
				}else{
					context.startActivity(intent);
				}
				volleyResponse = Response.error(new AuthFailureError("uid过期"));
			}else{
				//------解析到自己的实体类，可有可无----------
				if(entity!=null){
					// This runs on Volley's worker thread; a JSONException from the entity's
					// parser becomes a ParseError and the listener is not called.
					entity.setJsonStr(jsonStr);
					entity.parser(jsonStr);
				}
				//----实现缓存信息的实现----
		        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
		        // The delivered value is ignored by deliverResponse, which passes the entity on
		        // instead.
		        volleyResponse = Response.success(response, cacheEntry);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			
			volleyResponse = Response.error(new ParseError(e));
		} catch (JSONException e1) {
			e1.printStackTrace();
			volleyResponse = Response.error(new ParseError(e1));
		}
		return volleyResponse;
	}


	  
    @Override
    protected void deliverResponse(Object response) {
        if (listener != null) {
            // The entity is null for callers that gave none.
            listener.onResponse(entity);
        }
    }
	/**
	 * 发送请求
	 */
	public void start(){
		SpRequestQueue.get().addRequest(this,null);
	}
	
	/**
	 * 发送请求，加入等待队列
	 */
	public void start(String tag){
		SpRequestQueue.get().addRequest(this,tag);
	}
}
