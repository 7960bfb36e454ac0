/*
 * Entry point of the loading-progress module. initGame stores the application context that the
 * other classes read, loads the native libraries, registers the UI receiver, starts the network
 * monitor and triggers the device report. onResume and onPause then switch native pre-download on
 * and off.
 */
package com.dorrorix.loadingprogress;

import android.content.Context;

import com.dorrorix.ui.Utils;

public class IjmTools {
	private static final String TAG = "IjmTools";
	public static Context context;
	/**
	 * @param context
	 * 
	 * activity版初始化函数，如果要initGame,此函数可不调用
	 */
	public static void initIjm(Context context){
		initGame(context);
	}
	/**
	 * @param context
	 * 
	 * initGame初始化函数
	 * 
	 */
	public static void initGame(Context context){
		IjmTools.context = context.getApplicationContext();
		// The libraries must be loaded before NetworkMonitor's thread calls the native methods.
		System.loadLibrary("ccgamec");
	   	System.loadLibrary("dianyou");
		Utils.RegisterUIReceiver(context.getApplicationContext()); 
		NetworkMonitor.init(context);
		//初始化收集用户数据
		DevInfo.initDev();
	}
	/**
	 * 
	 * 进入界面，直接调用此方法实现后台下载功能,如果不调用，后台不下载
	 */
	public static void onResume() {
		KnLoadingProgress.onResume(context);
	}
	/**
	 * 
	 * 进入其他界面，此模块的后台下载自动暂停
	 */
	public static void onPause() {
		KnLoadingProgress.onPause(context);
	}
}
