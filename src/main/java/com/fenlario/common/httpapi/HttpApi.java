/*
 * Wraps HTTP calls to a JSON service and falls back to a local database cache. doGetRequest and
 * doPostRequest append the stored access token to the URL and fetch the body as a String through
 * the shared RestTemplate. handleResponse then checks that body for a token error or an "error"
 * result before parsing it into the requested type and, if asked, caching it under the URL. A 401
 * reported in the body triggers a refresh-token request; the new tokens are written to Global and
 * the original request is repeated once. Network failures become toasts on the UI thread when the
 * context is an Activity, handler messages for some causes otherwise, and a cache read. The static
 * helpers do plain GETs and file downloads without token or cache.
 */
package com.fenlario.common.httpapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fenlario.activity.Global;
import com.fenlario.common.entity.CacheTable;
import com.fenlario.common.entity.TokenErrorEntity;
import com.fenlario.common.entity.TokenResult;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.L;
import com.fenlario.dao.BaseDao;
import com.fenlario.dao.DBHelper;
import com.tarena.car.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.springframework.http.ContentCodingType;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class HttpApi {

	/**
	 * These timeouts are in milliseconds (15 s each) and are used only by the static doGet and
	 * getFileFromServer; the RestTemplate is configured separately.
	 */
	private static final int SOCKET_TIME_OUT = 15 * 1000;

	private static final int CONNECTION_TIME_OUT = 15 * 1000;

	private static final int SUCCESS_STATUS = 200;

	private static final int FILE_BUFFER_SIZE = 1024;

	private static final int FILE_END = -1;

	/**
	 * Shared by all instance request methods, while the static gzip helpers build their own
	 * MyRestTemplate on every call.
	 */
	private RestTemplate restTemplate = new MyRestTemplate(30000, true);

	private Context mContext;

	/**
	 * May be null; handleException sends it empty message 1 on a socket timeout, 2 on a refused
	 * connection and 3 on a client error from the token endpoint, but only when the context is not
	 * an Activity.
	 */
	private Handler mHandler;

	public HttpApi(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	public HttpApi(Context context) {
		this(context, null);
	}

	/**
	 * Never throws: on any failure it returns null, or the cached value when isCache is set. The
	 * body is read as a String so handleResponse can inspect it for token errors before parsing,
	 * and urlVariables fill URI template placeholders.
	 */
	public <T> T doGetRequest(String url, Class<T> responseType, boolean isResultCompressed, boolean isCache, Object... urlVariables) {
		T result = null;
		try {
			url = addTokenToUrl(url);
			// The token value is masked in the log, so "x.json?access_token=abc&p=1" is logged as
			// "x.json?access_token=***&p=1".
			Log.w("TAG", url.replaceAll("access_token=[^&]*", "access_token=***"));
			ResponseEntity<String> response = executeHttpRequest(url, HttpMethod.GET, null, isResultCompressed, String.class,
					urlVariables);
			result = handleResponse(response, url, HttpMethod.GET, null, responseType, isResultCompressed, isCache);
		} catch (Exception ex) {
			ex.printStackTrace();
			result = this.<T> handleException(ex, url, responseType, isCache);
		}
		return result;
	}

	/**
	 * Same flow as doGetRequest with a form body. Although it declares RestClientException, every
	 * exception is caught here and turned into null or a cached value by handleException.
	 */
	public <T> T doPostRequest(String url, MultiValueMap<String, ?> body, Class<T> responseType, boolean isResultCompressed,
			boolean isCache, Object... urlVariables) throws RestClientException {
		T result;
		try {
			url = addTokenToUrl(url);
			Log.w("TAG", "comment or release" + url.replaceAll("access_token=[^&]*", "access_token=***"));
			ResponseEntity<String> response = executeHttpRequest(url, HttpMethod.POST, body, isResultCompressed, String.class,
					urlVariables);
			result = handleResponse(response, url, HttpMethod.POST, body, responseType, isResultCompressed, isCache);

		} catch (Exception ex) {
			ex.printStackTrace();
			result = this.<T> handleException(ex, url, responseType, isCache);
		}
		return result;
	}

	/**
	 * A null response or a null body gives the cached value when isCache is set and null
	 * otherwise; a 401 on a token URL also leaves the result null.
	 */
	public <T> T handleResponse(ResponseEntity<String> response, String url, HttpMethod method, MultiValueMap<String, ?> body,
			Class<T> responseType, boolean isCompressed, boolean isCache) {
		T result = null;
		if (response != null && response.getBody() != null) {
			// Every body is first parsed as TokenErrorEntity. An httpErrorCode of "401" refreshes
			// the token (on the token endpoint itself it yields null), and a result of "error"
			// shows errormsg and falls back to the cache.
			// Anything else, or a body that does not parse to it, is parsed as responseType and
			// cached when isCache is set.
			final TokenErrorEntity tokenErrorEntity = JSonUtils.readValue(response.getBody().toString(), TokenErrorEntity.class);
			if (tokenErrorEntity != null) {
				// an expired token is reported in the body; refresh it and retry
				if ("401".equals(TextUtils.isEmpty(tokenErrorEntity.getHttpErrorCode()) ? "" : tokenErrorEntity
						.getHttpErrorCode())) {
					// URLs containing auth/token.json are excluded, so a 401 from a token request
					// leaves the result null instead of starting another refresh.
					if (url.indexOf("auth/token.json") == -1) {
						result = handleTokenException(url, method, body, responseType, isCompressed);
					}
				} else if ("error".equals(tokenErrorEntity.getResult())) {
					// The toast is posted to the Activity's UI thread because this method runs on
					// whatever thread issued the request; with a non-Activity context the message
					// is dropped.
					if (mContext instanceof Activity && !TextUtils.isEmpty(tokenErrorEntity.getErrormsg())) {
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								com.fenlario.common.utils.T.showShort(mContext, tokenErrorEntity.getErrormsg());
							}
						});
					}
					if (isCache) {
						result = getCache(url, responseType);
					}
				} else {
					result = JSonUtils.readValue(response.getBody().toString(), responseType);
					if (isCache) {
						saveOrUpdateCache(url, responseType, result);
					}
				}
			} else {
				result = JSonUtils.readValue(response.getBody().toString(), responseType);
				if (isCache) {
					saveOrUpdateCache(url, responseType, result);
				}
			}
		} else {
			if (isCache) {
				result = getCache(url, responseType);
			}
		}
		return result;
	}

	/**
	 * Always builds a URL-encoded, non-multipart entity; exceptions from exchange propagate to the
	 * caller.
	 */
	public <T> ResponseEntity<T> executeHttpRequest(String url, HttpMethod method, MultiValueMap<String, ?> body,
			boolean isResultCompressed, Class<T> responseType, Object... urlVariables) throws RestClientException {
		HttpEntity<?> requestEntity = createHttpEntity(body, false, isResultCompressed);
		return restTemplate.exchange(url, method, requestEntity, responseType, urlVariables);
	}

	/**
	 * Sets Accept-Encoding to gzip or identity according to the flag, Accept to JSON only, and
	 * Content-Type to multipart or to form-urlencoded UTF-8.
	 */
	private HttpHeaders createHttpHeaders(boolean isMultipartFormData, boolean isResultCompressed) {
		HttpHeaders requestHeaders = new HttpHeaders();
		if (isResultCompressed) {
			requestHeaders.setAcceptEncoding(ContentCodingType.GZIP);
		} else {
			requestHeaders.setAcceptEncoding(ContentCodingType.IDENTITY);
		}
		List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
		acceptableMediaTypes.add(MediaType.APPLICATION_JSON);
		requestHeaders.setAccept(acceptableMediaTypes);
		if (isMultipartFormData) {
			requestHeaders.setContentType(MediaType.MULTIPART_FORM_DATA);
		} else {
			requestHeaders.add("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		}

		// Asks the server to close the connection after each response, so no connection is reused
		// between requests.
		requestHeaders.set("Connection", "Close");

		return requestHeaders;
	}

	private HttpEntity<?> createHttpEntity(MultiValueMap<String, ?> body, boolean isMultipartFormData, boolean isResultCompressed) {
		HttpHeaders requestHeaders = createHttpHeaders(isMultipartFormData, isResultCompressed);
		HttpEntity<?> requestEntity = new HttpEntity<Object>(body, requestHeaders);
		return requestEntity;
	}

	/**
	 * Adds the token with "?" or "&" depending on whether a query already exists: "a.json" becomes
	 * "a.json?access_token=T" and "a.json?x=1" becomes "a.json?x=1&access_token=T". The URL is
	 * unchanged when no token is stored or when it is the token endpoint.
	 */
	public String addTokenToUrl(String url) {
		if (!TextUtils.isEmpty(Global.getAccessToken()) && url.indexOf("auth/token.json") == -1) {
			if (url.indexOf("?") == -1) {
				url += "?access_token=" + Global.getAccessToken();
			} else {
				url += "&access_token=" + Global.getAccessToken();
			}
		}
		return url;
	}

	/**
	 * Shows a message chosen by the exception's cause, then returns the cache for any exception
	 * when isCache is set. A null exception only reads the cache.
	 */
	public <T> T handleException(Exception e, String url, Class<T> responseType, boolean isCache) {
		T result = null;
		if (e == null) {
			if (isCache) {
				result = getCache(url, responseType);
			}
		} else {
			if (e instanceof ResourceAccessException) {
				ResourceAccessException ex = (ResourceAccessException) e;
				if (ex.getCause() instanceof SocketTimeoutException) {
					if (mContext instanceof Activity) {
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								com.fenlario.common.utils.T.showShort(mContext,R.string.exception_timeout);
							}
						});
					}else if (mHandler != null) {
						mHandler.sendEmptyMessage(1);
					}
				}else if (ex.getCause() instanceof ConnectException) {
					if (mContext instanceof Activity) {
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								com.fenlario.common.utils.T.showShort(mContext,R.string.net_error_tip);
							}
						});
					}else if (mHandler != null) {
						mHandler.sendEmptyMessage(2);
					}
				} else if(ex.getCause() instanceof UnknownHostException){
					if (mContext instanceof Activity) {
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								com.fenlario.common.utils.T.showShort(mContext,R.string.net_error_tip);
							}
						});
					}	
				}
			}else if(e instanceof HttpClientErrorException){
				// A 4xx client error on the token endpoint is shown as the error_pass message;
				// client errors on other URLs show nothing and only fall through to the cache
				// read.
				if(url.indexOf("auth/token.json") != -1) {
					if (mContext instanceof Activity) {
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								com.fenlario.common.utils.T.showShort(mContext,R.string.error_pass);
							}
						});
					}else if (mHandler != null) {
						mHandler.sendEmptyMessage(3);
					}
				}
			}
			if (isCache) {
				result = getCache(url, responseType);
			}
		}
		return result;
	}

	/**
	 * A 401 client error leads to a token refresh and retry, other client errors give null, and
	 * any other exception gives the cache when isCache is set.
	 */
	private <T> T handleException(Exception ex, String url, HttpMethod method, MultiValueMap<String, ?> body,
			Class<T> responseType, boolean isCompressed, boolean isCache) {
		T result = null;
		if (ex != null) {
			if (ex instanceof HttpClientErrorException) {
				HttpClientErrorException clientException = (HttpClientErrorException) ex;
				if (clientException.getStatusCode().value() == 401) {
					result = handleTokenException(url, method, body, responseType, isCompressed);
				}

			} else if (ex instanceof ResourceAccessException) {
				if (isCache) {
					result = getCache(url, responseType);
				}
			} else {
				if (isCache) {
					result = getCache(url, responseType);
				}
			}
		}
		return result;
	}

	// refreshes the access token, then repeats the request with the new token
	private <T> T handleTokenException(String url, HttpMethod method, MultiValueMap<String, ?> body, Class<T> responseType,
			boolean isCompressed) {
		T result = null;
		TokenResult tokenResult = executeTokenRequest();
		if (tokenResult != null) {
			// The new tokens are stored before the retry so that later addTokenToUrl calls use
			// them too.
			Global.setAccessToken(mContext, tokenResult.getAccessToken());
			Global.setRefreshToken(mContext, tokenResult.getRefreshToken());
			// Everything from "access_token=" to the end is replaced, which relies on
			// addTokenToUrl having put the token last. For example, "x.json?a=1&access_token=OLD"
			// becomes "x.json?a=1&access_token=NEW". A URL without the parameter is not retried
			// and gives null.
			int index = url.indexOf("access_token=");
			if (index != -1) {
				url = url.replace(url.substring(index), "access_token=" + Global.getAccessToken());
				result = executeOriginalRequest(url, method, body, isCompressed, responseType);
			}
		}
		return result;
	}

	/**
	 * Posts a refresh_token grant using the stored refresh token. isCache is false, so a failed
	 * refresh returns null rather than an old cached token, and the caller then skips the retry.
	 */
	public TokenResult executeTokenRequest() {
		TokenResult result;
		MultiValueMap<String, String> message = new LinkedMultiValueMap<String, String>();
		message.add("client_id", "YOUR_CLIENT_ID");
		message.add("client_secret", "YOUR_CLIENT_SECRET");
		message.add("redirect_uri", HttpParameters.CALLBACK_URL);
		message.add("grant_type", "refresh_token");
		message.add("refresh_token", Global.getRefreshToken(mContext));
		String tokenUrl = HttpParameters.getToken();
		try {
			ResponseEntity<String> response = executeHttpRequest(tokenUrl, HttpMethod.POST, message, false, String.class);
			result = handleResponse(response, tokenUrl, HttpMethod.POST, message, TokenResult.class, false, false);
		} catch (Exception ex) {
			ex.printStackTrace();
			result = this.<TokenResult> handleException(ex, tokenUrl, TokenResult.class, false);
		}
		return result;
	}

	/**
	 * Here the template's converters parse the body straight into responseType, bypassing
	 * handleResponse's error checks. The result is cached whatever the caller's isCache was, and
	 * any failure or empty body falls back to the cache.
	 */
	private <T> T executeOriginalRequest(String url, HttpMethod method, MultiValueMap<String, ?> body, boolean isCompressed,
			Class<T> responseType) {
		try {
			ResponseEntity<T> response = executeHttpRequest(url, method, body, isCompressed, responseType);
			if (response != null && response.getBody() != null) {
				saveOrUpdateCache(url, responseType, response.getBody());
				return response.getBody();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return getCache(url, responseType);
	}

	/**
	 * The key is the URL exactly as passed, which in the request methods already carries
	 * access_token. Any lookup error is swallowed and gives null.
	 */
	public <T> T getCache(String url, Class<T> responseType) {
		T cacheT = null;
		try {
			BaseDao<CacheTable, Integer> cacheDao = DBHelper.singleInstance().getBaseDao(CacheTable.class);
			cacheT = cacheDao.getCacheT(url, responseType);
			return cacheT;
		} catch (Exception e) {
		}
		return cacheT;
	}

	/**
	 * Failures are only printed, so a caching problem never changes what the request methods
	 * return.
	 */
	public <T> void saveOrUpdateCache(String url, Class<T> responseType, T result) {
		try {
			BaseDao<CacheTable, Integer> cacheDao = DBHelper.singleInstance().getBaseDao(CacheTable.class);
			cacheDao.createOrUpdateCache(url, responseType, result);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Each call creates a new template with a Jackson converter, so the body maps directly to
	 * responseType. No token is added and nothing is cached, and errors are thrown to the caller.
	 */
	public static <T> ResponseEntity<T> doGetGzipCompressed(String url, Class<T> responseType, Object... urlVariables)
			throws RestClientException {
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
		MyRestTemplate restTemplate = new MyRestTemplate(7000, true);
		restTemplate.getMessageConverters().add(new MappingJacksonHttpMessageConverter());

		requestHeaders.setAcceptEncoding(ContentCodingType.GZIP);

		return restTemplate.exchange(url, HttpMethod.GET, new HttpEntity<T>(requestHeaders), responseType, urlVariables);
	}

	/**
	 * Unlike doGetGzipCompressed, it asks for identity encoding and sends no Accept header.
	 */
	public static <T> ResponseEntity<T> doGetGzipUnCompressed(String url, Class<T> responseType, Object... urlVariables)
			throws RestClientException {
		HttpHeaders requestHeaders = new HttpHeaders();

		requestHeaders.setAcceptEncoding(ContentCodingType.IDENTITY);

		MyRestTemplate restTemplate = new MyRestTemplate(7000, true);
		restTemplate.getMessageConverters().add(new MappingJacksonHttpMessageConverter());


		return restTemplate.exchange(url, HttpMethod.GET, new HttpEntity<T>(requestHeaders), responseType, urlVariables);
	}

	/**
	 * Bundle values are read with getString, so the params should hold strings. Keys and values
	 * are URL-encoded with the default charset in keySet order, so {q:"a b"} yields "?q=a+b"; "?"
	 * is appended unconditionally. It returns the body only on status 200; other statuses and any
	 * exception give null.
	 */
	public static String doGet(String url, Bundle params) {
		String result = null;
		if (params != null) {
			StringBuilder sb = new StringBuilder();
			boolean isFirstParam = true;
			for (String key : params.keySet()) {
				if (isFirstParam) {
					isFirstParam = false;
				} else {
					sb.append("&");
				}
				sb.append(URLEncoder.encode(key) + "=" + URLEncoder.encode(params.getString(key)));
			}
			url += "?" + sb.toString();
		}
		HttpGet httpRequest = new HttpGet(url);
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIME_OUT);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == SUCCESS_STATUS) {
				result = EntityUtils.toString(httpResponse.getEntity());
			} else {
				L.i("Http response error when do get operation!");
			}
		} catch (Exception e) {
		} finally {
			// The client is created per call, so its connection manager is shut down every time,
			// on success or failure.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * SocketTimeoutException and SocketException are tested before the broader IOException so they
	 * get their own messages.
	 */
	private void showResponse(Exception e) {
		if (mContext != null) {
			if (e == null) {
				Toast.makeText(mContext, R.string.exception_is_surprising, Toast.LENGTH_SHORT).show();
			} else if (e instanceof SocketTimeoutException) {
				Toast.makeText(mContext, R.string.exception_timeout, Toast.LENGTH_SHORT).show();
			} else if (e instanceof SocketException) {
				Toast.makeText(mContext, R.string.exception_not_responding, Toast.LENGTH_SHORT).show();
			} else if (e instanceof IOException) {
				Toast.makeText(mContext, R.string.exception_io, Toast.LENGTH_SHORT).show();
			} else if (e instanceof UnknownHostException) {
				Toast.makeText(mContext, R.string.exception_not_connect_network, Toast.LENGTH_SHORT).show();
			} else if (e instanceof ResourceAccessException) {
				Toast.makeText(mContext, R.string.exception_timeout, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Pairs with a null value are dropped so they do not appear in the query string.
	 */
	private static List<NameValuePair> stripNulls(NameValuePair... nameValuePairs) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < nameValuePairs.length; i++) {
			NameValuePair param = nameValuePairs[i];
			if (param.getValue() != null) {
				params.add(param);
			}
		}
		return params;
	}

	/**
	 * The query is encoded as UTF-8 and "?" is always added, so with no pairs the result is
	 * "url?".
	 */
	public static HttpGet createHttpGet(String url, NameValuePair... nameValuePairs) {
		String query = URLEncodedUtils.format(stripNulls(nameValuePairs), "UTF-8");
		HttpGet httpGet = new HttpGet(url + "?" + query);
		return httpGet;
	}

	/**
	 * Builds the query like doGet and copies the body into outputStream in 1024-byte chunks. It
	 * returns true only on status 200; a malformed URL, an IO error or any other status gives
	 * false.
	 */
	public static boolean getFileFromServer(String path, Bundle params, OutputStream outputStream) {
		byte[] buffer = new byte[FILE_BUFFER_SIZE];
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		try {
			if (params != null) {
				StringBuilder sb = new StringBuilder();
				boolean isFirstParam = true;
				for (String key : params.keySet()) {
					if (isFirstParam) {
						isFirstParam = false;
					} else {
						sb.append("&");
					}
					sb.append(URLEncoder.encode(key) + "=" + URLEncoder.encode(params.getString(key)));
				}
				path += "?" + sb.toString();
			}
			URL url = new URL(path);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setConnectTimeout(CONNECTION_TIME_OUT);
			connection.setReadTimeout(SOCKET_TIME_OUT);
			if (connection.getResponseCode() == SUCCESS_STATUS) {
				inputStream = connection.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(inputStream);
				int n;
				while ((n = bis.read(buffer)) != FILE_END) {
					outputStream.write(buffer, 0, n);
				}
				bis.close();
				// outputStream is closed only on success; on any false return the caller still
				// owns it and must close it.
				outputStream.close();
				return true;
			}
		} catch (MalformedURLException e) {
			L.i(e.getMessage());
		} catch (IOException e) {
			L.i(e.getMessage());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return false;
	}

}
