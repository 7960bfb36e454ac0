/*
 * Bridges Java to native download code and gathers device and network measurements for it. The
 * native methods switch pre-download, report completion and receive a speed value, and onResume
 * and onPause pair the UI helper with that switch. getSpeed1 samples this app's received bytes
 * between calls to derive KB/s into static state that getSpeed returns. NetworkMonitor's thread
 * drives both once per loop. Helpers classify the network, detect emulators and read total RAM.
 */
package com.dorrorix.loadingprogress;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dorrorix.ui.Utils;

import java.io.BufferedReader;
import java.io.FileReader;

public class KnLoadingProgress
{
    /**
     * Codes returned by getNetworkType; 0 means no active network, an unclassified type, or a
     * mobile network with no extra info.
     */
    public final static int NETTYPE_WIFI = 0x01;
    public final static int NETTYPE_CMWAP = 0x02;
    public final static int NETTYPE_CMNET = 0x03;

    private static final String TAG = "KnLoadingProgress";

    /**
     * uid, lastUidRxBytes and time carry the previous sample from one getSpeed1 call to the next;
     * they are shared without synchronization.
     */
    private static int uid = 0;
    private static long lastUidRxBytes = 0;
    private static long time = 0;
    private static int gSpeed = 0;	//测速
    
    /**
     * Set to true by NetworkMonitor's thread once NOT_SHOW_TIME has passed since mLastTime.
     */
    public static boolean isStartShowDlg = false;

    public native static void setPreDownloadStatus(int enable);
    public native static boolean isDownAllFinish();
    public native static void setNetSpeed(int speed);
    
    public static boolean isEmulator(Context context){

        // Any exception, such as a missing phone permission, makes the method return false.
        try{
            TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = telManager.getDeviceId();
            
            // for non-CDMA it returns IMEI if IMEI is available

            if ((imei != null && imei.equals("000000000000000"))||Build.MODEL.equals("sdk")||Build.MODEL.equals("google_sdk")){
            		return true;
            }
        }
        catch(Exception e){
            
        }

		return false;
	 }
    
    
    public static int getSpeed()
    {
          // Logs at error level on every call and returns the last value computed by getSpeed1
          // without taking a new sample.
          Log.e(TAG, "speed = " + gSpeed);
          return gSpeed;
    }

    /**
     * 速度1，速度的另一种获取方式，返回值单位是KB/s
     */
    public static int getSpeed1()
    {
          // The uid is looked up once; if the lookup fails it stays 0 and the next call tries
          // again.
          if (uid == 0) 
          {
                // 获取本程序uid
                try 
                {
                      PackageManager pm = IjmTools.context.getPackageManager();
                      ApplicationInfo ai = pm.getApplicationInfo(
                                    IjmTools.context.getPackageName(),
                                    PackageManager.GET_ACTIVITIES);
                      uid = ai.uid;
                } catch (PackageManager.NameNotFoundException e) {
                      e.printStackTrace();
                }
          }

          // The first call only records a baseline and reports this default of 300.
          float curSpeed = 300;	//应该是KB的单位
          if (0 != lastUidRxBytes)
          {
        	  long tmpUidRxBytes = TrafficStats.getUidRxBytes(uid);	//本应用累计接收的字节数
        	  long tmpTime = System.currentTimeMillis();
        	  // Example: 512000 more bytes after 2000 ms gives 500 KB / 2 s = 250 KB/s.
        	  curSpeed = (tmpUidRxBytes - lastUidRxBytes) / 1024.0F
                            / ((tmpTime - time)/1000.0F);
                lastUidRxBytes = tmpUidRxBytes;
                time = tmpTime;
          }
          else
          {
                lastUidRxBytes = TrafficStats.getUidRxBytes(uid);
                time = System.currentTimeMillis();
          }

          gSpeed = (int) curSpeed;
          return  gSpeed;
    }

    /**
     * 获取系统当前的SDK版本
     */
    public static int getAndroidOSVersion(){
        int osVersion;
        try {
            // VERSION.SDK holds the API level as a string; non-numeric text yields 0.
            osVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            osVersion = 0;
        }
             
        return osVersion;
    }

    /**
     * 判断应用是否运行在前台
     */
    private static boolean isAppOnForeground(Context context)
    {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        

        // Only the most recent running task is examined.
        ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;  
        
        String currentPackageName = cn.getPackageName();  
        return packageName.equals(currentPackageName);
    }
    
    
    /**
     * 获取网络类型
     */
    public static int getNetworkType(Context mContext)
    {
        int netType = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);   
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();     // 当前网络
        if (networkInfo != null) {    
            int nType = networkInfo.getType();    
            if (nType == ConnectivityManager.TYPE_MOBILE) {    
                // On mobile the extra info decides: "cmnet" in any letter case gives
                // NETTYPE_CMNET, any other non-empty text gives NETTYPE_CMWAP, and null or empty
                // leaves 0.
                String extraInfo = networkInfo.getExtraInfo();    
                if (extraInfo != null && extraInfo.length() != 0) {
                    if(extraInfo.toLowerCase().equals("cmnet"))
                    {
                        netType = NETTYPE_CMNET;   
                    }
                    else
                    {
                        netType = NETTYPE_CMWAP;         
                    }
                }    
            }    
            else if (nType == ConnectivityManager.TYPE_WIFI) {    
                netType = NETTYPE_WIFI;   
            }    
        }
        
        return netType;
    }
    
    /**
     * 组件暂停处理
     */
    public static void onPause(Context context) 
    {
        Utils.onPause(context);
        // 0 stops native pre-download; onResume passes 1 to restart it.
        setPreDownloadStatus(0);
    }

    /**
     * 组件暂停之后，重新响应处理
     */
    public static void onResume(Context context) 
    {
        Utils.onResume(context);
        setPreDownloadStatus(1);
    }
    
    /**
     * 显示网络提示窗口，非WIFI的情况下，弹出该提示框
     */
    public static void showNetTipWindow(Context context)
    {
        Utils.showNetTipWindow(context);
    }

    //=========================内部方法，禁止外部调用=================================
    public static void SendNetSpeed(Context context, int speed)
    {
        Log.i("ijm",
                "SendNetSpeed = " + speed);
        setNetSpeed(speed);
    }
    
    
    
    public static int getTotalRam() {
        String path = "/proc/meminfo";
        String firstLine = null;
        // Falls back to 1024 MB if reading or parsing fails.
        int totalRam = 1024 * 1;
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(fileReader, 8192);
            // Takes the second whitespace-separated token of the first line, the kB figure of
            // MemTotal in /proc/meminfo.
            firstLine = br.readLine().split("\\s+")[1];
            br.close();
            if (firstLine != null) {
                // Example: 3906250 kB / 1024 = 3814.7, rounded up to 3815 MB.
                totalRam = (int) Math.ceil((Float.valueOf(firstLine) / (1024)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalRam;// 大小为MB
    }
    
    
}
