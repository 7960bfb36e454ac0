/*
 * Lazy singleton that passes callback intents to native code; the thread started on the first
 * getInstance call has an empty run and ends at once.
 */
package com.dorrorix.ui;

import android.content.Intent;

public class UIThread implements Runnable
{
	private static UIThread instance = null;

	public static synchronized UIThread getInstance()
	{
		if( instance==null)
		{
			instance = new UIThread();
			new Thread(instance).start();
		}
		return instance;
	}

	@Override
	public void run()
	{
		
	}

	/* 
	 * @brief sendMessage
	 * @param intent Intent--This intent
	 * @return boolean, true变量成功,false变量失败
	 */
	public boolean sendMessage( Intent intent)
	{
		int nPid = android.os.Process.myPid();
		intent.putExtra("nPid", nPid);
		
		boolean bSuccess = false;
		try
		{
			bSuccess = sendCallBackMessage( intent);
		}
		catch(Exception exception)
		{
		}
		
		return bSuccess;
	}
	
	private native static boolean sendCallBackMessage( Intent intent);
}
