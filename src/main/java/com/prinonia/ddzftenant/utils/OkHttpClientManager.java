package com.prinonia.ddzftenant.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.prinonia.ddzftenant.baseConfig.BaseApplication;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 网络请求：表单 POST 和 GET，都是异步的。
 * The JSON reply becomes the callback's type argument (Gson; a String callback gets the raw body),
 * and both callbacks run on the main thread. The saved login token (USER_TOKEN) goes with every
 * request, as the parameter "token" and as the header "token".
 * When the system property ddzf.api is set (e.g. http://127.0.0.1:32981), every request goes to
 * that scheme, host and port instead of the one in its url; path and query stay (so do ObtainImageTools' endpoints).
 */
public class OkHttpClientManager {
	private static final String TAG = "OkHttpClientManager";
	private static final String API_PROPERTY = "ddzf.api";
	private static OkHttpClientManager instance = null;
	private OkHttpClient mOkHttpClient;
	private Gson mGson;
	
	private OkHttpClientManager() {
		mOkHttpClient = new OkHttpClient();
		mGson = new Gson();
	}
	
	/**
	 * Private: callers only use the static methods, which all share this one client and Gson.
	 */
	private static synchronized OkHttpClientManager getInstance() {
		if (instance == null) {
			instance = new OkHttpClientManager();
		}
		return instance;
	}
	
	/**
	 * 异步 GET，token 加在 url 的参数里
	 */
	public static void getAsyn(String url, ResultCallback<?> callback) {
		OkHttpClientManager manager = getInstance();
		// The url is rewritten before the token is added, so the override keeps the token
		// parameter.
		HttpUrl httpUrl = HttpUrl.parse(realUrl(url));
		String token = getToken();
		// An empty token means nobody is logged in. In that case neither the parameter nor the
		// header is sent.
		if (token.length() > 0) {
			httpUrl = httpUrl.newBuilder().addQueryParameter("token", token).build();
		}
		Request.Builder builder = new Request.Builder().url(httpUrl).get();
		if (token.length() > 0) {
			builder.header("token", token);
		}
		manager.deliverResult(callback, builder.build());
	}
	
	public static void postAsyn(String url, ResultCallback<?> callback) {
		postAsyn(url, callback, null);
	}
	
	/**
	 * 异步表单 POST，token 加在表单里
	 */
	public static void postAsyn(String url, ResultCallback<?> callback, Map<String, String> params) {
		OkHttpClientManager manager = getInstance();
		FormEncodingBuilder formBuilder = new FormEncodingBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// A null value is not sent (the form builder cannot encode it).
				if (entry.getValue() != null) {
					formBuilder.add(entry.getKey(), entry.getValue());
				}
			}
		}
		String token = getToken();
		if (token.length() > 0) {
			// Appended after the caller's fields. A caller's own "token" entry stays, so both are
			// sent.
			formBuilder.add("token", token);
		}
		Request.Builder builder = new Request.Builder().url(realUrl(url)).post(formBuilder.build());
		if (token.length() > 0) {
			builder.header("token", token);
		}
		manager.deliverResult(callback, builder.build());
	}
	
	private static String getToken() {
		return PreferenceUtils.getInstance(BaseApplication.applicationContext).getStringParam("USER_TOKEN");
	}
	
	/**
	 * 设置了 ddzf.api 时，把请求的 scheme、host、port 换成它的
	 */
	public static String realUrl(String url) {
		String api = System.getProperty(API_PROPERTY);
		if (api == null || api.length() == 0) {
			return url;
		}
		HttpUrl target = HttpUrl.parse(api);
		HttpUrl original = HttpUrl.parse(url);
		// If either value does not parse as an http(s) url, the url is used unchanged.
		if (target == null || original == null) {
			return url;
		}
		// HttpUrl.port gives the scheme's default port when none is written, so an api value
		// without a port sends requests to port 80 or 443.
		return original.newBuilder()
				.scheme(target.scheme())
				.host(target.host())
				.port(target.port())
				.build().toString();
	}
	
	@SuppressWarnings("rawtypes")
	private void deliverResult(final ResultCallback callback, final Request request) {
		// OkHttp calls back on its own worker thread. That is why both results are posted to the
		// main looper.
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				sendFailedCallback(request, e, callback);
			}
			
			@Override
			public void onResponse(Response response) {
				try {
					// Any HTTP status reaches here, and the body is handled the same whatever the
					// code. A body can be read only once.
					String body = response.body().string();
					if (callback.mType == String.class) {
						sendSuccessCallback(body, callback);
					} else {
						// Gson returns null for an empty body, so onResponse can receive null.
						Object result = mGson.fromJson(body, callback.mType);
						sendSuccessCallback(result, callback);
					}
				} catch (IOException e) {
					sendFailedCallback(response.request(), e, callback);
				} catch (JsonParseException e) {
					// 返回的不是 json
					sendFailedCallback(response.request(), e, callback);
				}
			}
		});
	}
	
	@SuppressWarnings("rawtypes")
	private void sendFailedCallback(final Request request, final Exception e, final ResultCallback callback) {
		// Logged on the worker thread, before the post to the main thread.
		Log.e(TAG, request.urlString() + " : " + e);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
			}
		});
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void sendSuccessCallback(final Object result, final ResultCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(result);
			}
		});
	}
	
	/**
	 * 回调，T 由匿名子类的泛型参数得到
	 */
	public static abstract class ResultCallback<T> {
		Type mType;
		
		public ResultCallback() {
			// getClass() is the concrete anonymous subclass. For example, new
			// ResultCallback<List<String>>(){} gives List<String>.
			mType = getSuperclassTypeParameter(getClass());
		}
		
		static Type getSuperclassTypeParameter(Class<?> subclass) {
			Type superclass = subclass.getGenericSuperclass();
			// A raw subclass, or a subclass of a non-generic subclass, has a plain Class as its
			// superclass and no type argument to read.
			if (superclass instanceof Class) {
				throw new RuntimeException("Missing type parameter.");
			}
			ParameterizedType parameterized = (ParameterizedType) superclass;
			return parameterized.getActualTypeArguments()[0];
		}
		
		public abstract void onError(Request request, Exception e);
		
		public abstract void onResponse(T response);
	}
}
