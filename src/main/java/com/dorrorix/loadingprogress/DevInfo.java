/*
 * Sends a one-time device report to a stats server. initDev reads a boolean "dev" flag from the
 * private "ijm" preferences, and if it is unset, postDevInfo starts a background thread. That
 * thread builds a JSON object of package, version, device and build fields and posts it as the
 * form field "content". It sets the flag only when an HTTP 200 response begins with '1'. Every
 * method reads IjmTools.context, so IjmTools.initGame must have set it first.
 */
package com.dorrorix.loadingprogress;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DevInfo {
	protected static final String TAG = "DevInfo";
	/**
	 * 如果未上传过，则上传
	 */
	public static void initDev(){
		// The flag is written only after a successful reply, so a failed or pending upload is
		// retried on the next initDev call, and two calls made before a reply each start an
		// upload.
		if(!getPostValue())
			postDevInfo();
	}
	/**
	 * 获取是已上传过开发者信息,true为上传过信息
	 * @return
	 */
	public static boolean getPostValue(){
		// The default false means that on a fresh install the report is sent.
		SharedPreferences sp=IjmTools.context.getSharedPreferences("ijm",Context.MODE_PRIVATE);
		return sp.getBoolean("dev", false);
	}
	public static void putPostValue(boolean ret){
		SharedPreferences sp=IjmTools.context.getSharedPreferences("ijm",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("dev", ret);
		// commit writes synchronously, so the flag is stored before the upload thread finishes.
		editor.commit();
	}
	static String url = "http://stats.example:8088/firstRunInfo";
	/**
	 * 在后台线程上传设备信息，服务器返回以'1'开头时记录为已上传
	 * @return 
	 */
	public static int postDevInfo() {
		// The thread runs detached, so the caller never learns the upload's outcome.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				
				HttpPost post = new HttpPost(url);
				try {
					JSONObject obj = new JSONObject();
					obj.put("gameid", IjmTools.context.getPackageName());
					obj.put("versioncode",""+IjmTools.context.getPackageManager().getPackageInfo(IjmTools.context.getPackageName(), 0).versionCode);
					obj.put("versionname",""+IjmTools.context.getPackageManager().getPackageInfo(IjmTools.context.getPackageName(), 0).versionName);
					
					// Each optional field has its own catch, so a missing permission, absent
					// metadata or null value drops only that field instead of the whole report.
					try{
						TelephonyManager telManager = (TelephonyManager) IjmTools.context.getSystemService(Context.TELEPHONY_SERVICE);
						obj.put("deviceid",telManager.getDeviceId());
					}catch (Exception e) {
						e.printStackTrace();
					}
					ApplicationInfo localAppInfo = IjmTools.context.getPackageManager().getApplicationInfo(IjmTools.context.getPackageName(), PackageManager.GET_META_DATA);
					
					try{
						// metaData is null when the manifest declares no meta-data, and the
						// resulting exception is caught below.
						String gameCode = localAppInfo.metaData.getString("gameCode");
						Log.d(TAG, " gameCode == " + gameCode);
						obj.put("gameCode", gameCode);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					
					try{
						String model=Build.MODEL;
						obj.put("model", model);
					}catch (Exception e) {
						e.printStackTrace();
					}
					try{
						String systemVersion=Build.VERSION.RELEASE;
						obj.put("systemVersion", systemVersion);
					}catch (Exception e) {
						e.printStackTrace();
					}
					
					List<BasicNameValuePair> arrP = new ArrayList<BasicNameValuePair>();
					arrP.add(new BasicNameValuePair("content",obj.toString()));
					post.setEntity(new UrlEncodedFormEntity(
							arrP, "utf-8"));
				} catch (Exception e1) {
					// If building the body fails, the post is still executed without an entity.
					e1.printStackTrace();
				}
				try {
					HttpResponse httpResponse = httpClient
							.execute(post);
					int code = httpResponse.getStatusLine().getStatusCode();
					if (code == HttpStatus.SC_OK) {
						InputStream is = httpResponse.getEntity()
								.getContent();
						BufferedReader br = new BufferedReader(
								new InputStreamReader(is));
						// Only the first character decides: a body "1ok" marks the report sent,
						// while "0" or an empty body leaves the flag false because buff[0] stays
						// '\0'.
						char buff[] = new char[4];
						br.read(buff);
						br.close();
						if(buff[0]=='1'){
							putPostValue(true);
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Releases the connection on every path, read or not.
				httpClient.getConnectionManager().shutdown();
			
			}
		}).start();
		// Returns 1 as soon as the thread starts, whatever the upload does.
		return 1;
	}
}
