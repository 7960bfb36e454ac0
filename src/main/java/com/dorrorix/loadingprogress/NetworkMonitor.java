/*
 * Polls connectivity on a background thread and switches native pre-download to match. init stores
 * the application context, resets the last-seen network type and the activity state, and starts
 * the loop. Every five seconds the loop stops for good once native code reports all downloads
 * finished. Otherwise it measures and forwards the speed, then calls onWifi, onMobile or
 * onUnknown. These handlers record the type in m_lastNetworkType, which onMobile reads so that the
 * tip window appears only on a switch onto mobile.
 */
package com.dorrorix.loadingprogress;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkMonitor {
	private static int NETWORK_INIT = -1; //网络初始化
	private static int NETWORK_UNKNOWN = 0; //网络断开
	private static int NETWORK_WIFI = 1; //网络Wifi
	private static int NETWORK_MOBILE = 2; //移动网络
	public final static int PAUSE_STATE = 0;
	public final static int RESUME_STATE = 1;
	public static Context context;
	/**
	 * 检测网络类型上一次的结果
	 */
	public static int m_lastNetworkType;
	/**
	 * 活动状态，1Resume状态，0为Pause状态
	 */
	public static int currentActivityState;
	/**
	 * 最新一次下载的时间，超过NOT_SHOW_TIME后允许弹出提示
	 */
	public static long mLastTime = System.currentTimeMillis();
	/**
	 * Milliseconds, compared against mLastTime, which is set when the class loads.
	 */
	public static long  NOT_SHOW_TIME = 10000;
	/**
	 * 设置全局上下文，初始化状态并启动网络检测线程
	 * @param context
	 */
	public static void init(Context context){
		setContext(context.getApplicationContext());//获取全局上下文
		m_lastNetworkType = NetworkMonitor.NETWORK_INIT;
		currentActivityState = NetworkMonitor.PAUSE_STATE;
		checkNetwork();
	}
	/**
	 * 
	 * @return
	 * 0，1，2分别代表网络断开，WiFi,移动网络
	 */
	public static int getNetType(){
		// Locks on the shared context, so init must run first or context is null.
		synchronized (context) {
		int ret=NETWORK_UNKNOWN;
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo info = connectMgr.getActiveNetworkInfo(); 
		if(info != null) { 
			if(info.getType()==ConnectivityManager.TYPE_WIFI){
				ret=NETWORK_WIFI;
			}else if(info.getType()== ConnectivityManager.TYPE_MOBILE){
				ret=NETWORK_MOBILE;
			}
		}else{
			ret=NETWORK_UNKNOWN;
		}
		return ret;
		}
	}
	public static void setContext(Context context) {
		NetworkMonitor.context = context.getApplicationContext();
	}

	public static void onResume() {
		// Unlike IjmTools.onResume and onPause, these also record currentActivityState.
		KnLoadingProgress.onResume(context);
		currentActivityState = RESUME_STATE;
	}

	public static void onPause() {
		KnLoadingProgress.onPause(context);
		currentActivityState = PAUSE_STATE;
	}

	public static boolean onWifi() {
		m_lastNetworkType = NETWORK_WIFI;
		KnLoadingProgress.setPreDownloadStatus(1);
		return true;
	}

	public static boolean onMobile() {
		// Acts only on a transition onto mobile from init, unknown or Wi-Fi: it pauses download
		// and shows the tip once, and later mobile polls do nothing.
		if(m_lastNetworkType  != NETWORK_MOBILE && 
				(m_lastNetworkType  == NETWORK_UNKNOWN || m_lastNetworkType  == NETWORK_WIFI||m_lastNetworkType == NETWORK_INIT))
		{
			Log.e("NetworkMonitor", "onMobile = " + m_lastNetworkType);
		    KnLoadingProgress.setPreDownloadStatus(0);
            KnLoadingProgress.showNetTipWindow(context);
            m_lastNetworkType = NETWORK_MOBILE;
		}
		return true;
	}
	public static boolean onUnknown() {	
		m_lastNetworkType = NETWORK_UNKNOWN;
		KnLoadingProgress.setPreDownloadStatus(0);
		return true;
	}
	public static  void checkNetwork(){
		new Thread( new Runnable() {
			@Override
			public void run() {
				while(true){
					try {
						// Because the sleep comes first, the first check runs about 5 s after
						// init; an interrupt ends the thread.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
					if(KnLoadingProgress.isDownAllFinish()){
						// Once downloads are done, the UI helper and native pre-download are
						// paused and the loop exits for good.
						KnLoadingProgress.onPause(context);
						return;
					}
					if(Math.abs(System.currentTimeMillis()-mLastTime)>NOT_SHOW_TIME)
						KnLoadingProgress.isStartShowDlg = true;
					KnLoadingProgress.getSpeed1();				//执行测试网速
					KnLoadingProgress.SendNetSpeed(context, KnLoadingProgress.getSpeed());

					// Each branch queries the network type afresh, so a change between queries can
					// skip every handler for that round.
					if(getNetType() == NETWORK_UNKNOWN){
						onUnknown();
					}else if(getNetType() == NETWORK_WIFI){
						onWifi();		
					}else if(getNetType() == NETWORK_MOBILE){
						onMobile();						
					}				
				}
			}
		}).start();
	}
}
