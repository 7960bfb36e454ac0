/*
 * Routes intent-encoded calls to a networking tips popup and reports the user's choice back.
 * Dispatch reads the "nFuncNumber" extra as a Signature ordinal and calls show or hide. show
 * creates the window on first use and reuses it after that. Each button hides the window and sends
 * an intent through UIThread holding nCookie and a CallBackSignature ordinal. Yes then sets the
 * pre-download status to 1, and no then kills the current process.
 */
package com.dorrorix.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorrorix.loadingprogress.KnLoadingProgress;
import com.dorrorix.ui.view.ball.NetworkingTipsWindow;

public class NNetworkingTipsWindow extends IUI
{
	/**
	 * Dispatch indexes these by ordinal, so 0 means show and 1 means hide; reordering the
	 * constants changes what callers' numbers mean.
	 */
	public enum Signature
	{
		NNetworkingTipsWindow_show_0,NNetworkingTipsWindow_hide_0
	};
	
	/**
	 * The receiver sees 0 for a yes click and 1 for a no click.
	 */
	public enum CallBackSignature
	{
		NNetworkingTipsWindow_CallBack_onYesClick_0,NNetworkingTipsWindow_CallBack_onNoClick_0
	};
	
	public NNetworkingTipsWindow( int nCookie)
	{
		super(nCookie);
	}
	
	@Override
	public boolean Dispatch( Context context,
			Intent intent)
	{
		int nFuncNumber = intent.getExtras().getInt("nFuncNumber");
		// An ordinal outside 0..1 throws ArrayIndexOutOfBoundsException, while a missing key reads
		// as 0 and so shows the window.
		Signature eSignature = Signature.values()[nFuncNumber];
		switch( eSignature)
		{
			case NNetworkingTipsWindow_show_0:
			{
				this.show( context, intent);
				break;
			}

			case NNetworkingTipsWindow_hide_0:
			{
				this.hide( context, intent);
				break;
			}

		}
		
		return true;
	}

	/* 
	 * @brief show
	 * @param context Context--This context
	 * @param intent Intent--This intent
	 * @return boolean, true变量成功,false变量失败
	 */
	public boolean show( Context context, Intent intent)
	{
		// Listeners are attached only at creation, and the window keeps the context from the first
		// show call.
		if(mNetworkingTipsWindow == null )
		{
			mNetworkingTipsWindow = new NetworkingTipsWindow(context);
			mNetworkingTipsWindow.setYesOnClickListener(yesOnClickListener);
			mNetworkingTipsWindow.setNoOnClickListener(noOnClickListener);
		}
		mNetworkingTipsWindow.show();
		return true;
	}
	
	/* 
	 * @brief hide
	 * @param context Context--This context
	 * @param intent Intent--This intent
	 * @return boolean, true变量成功,false变量失败
	 */
	public boolean hide( Context context, Intent intent)
	{
		if(mNetworkingTipsWindow!=null)
		{
			mNetworkingTipsWindow.hide();
		}
		return true;
	}
	

	@Override
	public boolean isShowing()
	{
		// Before the first show there is no window, so isShowing is false and isHiding is true.
		return mNetworkingTipsWindow==null?false:mNetworkingTipsWindow.isShowing();
	}
	@Override
	public boolean isHiding()
	{
		return !this.isShowing();
	}
	
	NetworkingTipsWindow mNetworkingTipsWindow = null;

	private android.view.View.OnClickListener yesOnClickListener = new android.view.View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(mNetworkingTipsWindow!=null)
			{
				mNetworkingTipsWindow.hide();
			}
			
			android.content.Intent intent = new  android.content.Intent();
			intent.putExtra("nCookie",nCookie);
			intent.putExtra("nFuncNumber",CallBackSignature.NNetworkingTipsWindow_CallBack_onYesClick_0.ordinal());
			UIThread.getInstance().sendMessage(intent);
			
			KnLoadingProgress.setPreDownloadStatus(1);
		}
	};

	private android.view.View.OnClickListener noOnClickListener = new android.view.View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(mNetworkingTipsWindow!=null)
			{
				mNetworkingTipsWindow.hide();
			}
			
			android.content.Intent intent = new  android.content.Intent();
			intent.putExtra("nCookie",nCookie);
			intent.putExtra("nFuncNumber",CallBackSignature.NNetworkingTipsWindow_CallBack_onNoClick_0.ordinal());
			
			UIThread.getInstance().sendMessage(intent);
			
			// This runs only after sendMessage has returned, so the no callback is handed off
			// before the process ends.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	};
}
