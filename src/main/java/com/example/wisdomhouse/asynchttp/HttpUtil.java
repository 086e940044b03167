package com.example.wisdomhouse.asynchttp;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 
 * 类名称：HttpUtil   </br> 
 * 类描述：  Android HttpClient请求封装  </br>  
 */
public class HttpUtil {
		
	private static AsyncHttpClient aHttpClient = new AsyncHttpClient();
	static {
		aHttpClient.setTimeout(15000);
	}
	
	public static AsyncHttpClient getClient()
	{
		return aHttpClient;
	}
	/**
	 * 开启异步线程执行get请求
	 * @param urlString
	 * @param res 开启线程的回调函数
	 */
	public static void get(String urlString,AsyncHttpResponseHandler res) //用一个完整url获取一个string对象
	{
		aHttpClient.get(urlString, res);
	}
	
	/**
	 * 开启异步线程执行get请求
	 * @param urlString
	 * @param params 连接参数
	 * @param res 开启线程的回调函数
	 */
	public static void get(String urlString,RequestParams params,AsyncHttpResponseHandler res)
	{  
		aHttpClient.get(urlString, params,res);
	}
	
	/**
	 * 开启异步线程执行get请求
	 * @param urlString
	 * @param jsonhandler 开启线程的回调函数
	 */
	public static void get(String urlString,JsonHttpResponseHandler jsonhandler)
	{
		aHttpClient.get(urlString, jsonhandler);
	}
	
	/**
	 * 开启异步线程执行get请求
	 * @param urlString
	 * @param params 连接参数
	 * @param jsonhandler 开启线程的回调函数
	 */
	public static void get(String urlString,RequestParams params,JsonHttpResponseHandler jsonhandler) 
	{
		aHttpClient.get(urlString, params, jsonhandler);
	}

	
	/**
	 * 开启异步线程执行get请求
	 * @param uString
	 * @param bHandler 开启线程的回调函数
	 */
	public static void get(String uString,BinaryHttpResponseHandler bHandler)
	{
		aHttpClient.get(uString, bHandler);
	}
	
	/**
	 * 开启异步线程执行post请求
	 * @param urlString
	 * @param res 开启线程的回调函数
	 */
	public static void post(String urlString,AsyncHttpResponseHandler res)
	{
		aHttpClient.post(urlString, res);
	}
	
	/**
	 * 开启异步线程执行post请求
	 * @param urlString
	 * @param params 连接参数
	 * @param res 开启线程的回调函数
	 */
	public static void post(String urlString,RequestParams params,AsyncHttpResponseHandler res)
	{
		aHttpClient.post(urlString, params,res);
	}
	/**
	 * 开启异步线程执行post请求
	 * @param urlString
	 * @param jsonhandler 开启线程的回调函数
	 */
	public static void post(String urlString,JsonHttpResponseHandler jsonhandler)
	{
		aHttpClient.post(urlString, jsonhandler);
	}
	
	/**
	 * 开启异步线程执行post请求
	 * @param urlString
	 * @param params 连接参数
	 * @param jsonhandler 开启线程的回调函数
	 */
	public static void post(String urlString,RequestParams params,JsonHttpResponseHandler jsonhandler) 
	{
		aHttpClient.post(urlString, params, jsonhandler);
	}

	
	/**
	 * 开启异步线程执行post请求
	 * @param uString
	 * @param bHandler 开启线程的回调函数
	 */
	public static void post(String uString,BinaryHttpResponseHandler bHandler)
	{
		aHttpClient.post(uString, bHandler);
	}

}
