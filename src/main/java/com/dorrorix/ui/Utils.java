/*
 * Routes ACTION_UI broadcasts to IUI objects looked up by the intent's nCookie extra, creating the
 * object on the first broadcast for that cookie. It also sends pause and resume to
 * SysWindowManager on the main thread. RegisterUIReceiver must have run before showNetTipWindow is
 * used, or that broadcast finds no receiver registered here.
 */
package com.dorrorix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.SparseArray;

import com.dorrorix.ui.view.ResUtils;
import com.dorrorix.ui.view.ball.SysWindowManager;

/**
 * Drives the UI through intents: native code and Java send ACTION_UI with nCookie and
 * nFuncNumber, and the receiver hands each one to its IUI on the main thread.
 */
public class Utils
{
	public static final String ACTION_UI = "com.dorrorix.ui.ACTION_UI";
	/** nCookie of the network-tip window */
	public static final int NET_TIP_WINDOW_COOKIE = 1;

	private static Context registeredContext;

	/**
	 * Loads the UI resources and registers the UI receiver, once per application context.
	 */
	public static void RegisterUIReceiver( Context context)
	{
		// The identity check turns a repeated call with the same context into a no-op, so the
		// resources load once and only one receiver is registered for it.
		if( registeredContext == context)
			return;
		registeredContext = context;
		ResUtils.getInstance().init(context);
		context.registerReceiver(new BroadcastReceiver()
		{
			// Holds one IUI per cookie for the receiver's lifetime, so later broadcasts with the
			// same cookie reach the same window object and its state.
			private final SparseArray<IUI> uis = new SparseArray<IUI>();

			@Override
			public void onReceive( Context context, Intent intent)
			{
				int nCookie = intent.getIntExtra("nCookie", 0);
				IUI ui = uis.get(nCookie);
				if( ui == null)
				{
					// Every cookie not yet seen gets a NNetworkingTipsWindow, whatever its value;
					// an intent without the nCookie extra is read as cookie 0.
					ui = new NNetworkingTipsWindow(nCookie);
					uis.put(nCookie, ui);
				}
				ui.Dispatch(context, intent);
			}
		}, new IntentFilter(ACTION_UI));
	}

	public static void showNetTipWindow( Context context)
	{
		Intent intent = new Intent(ACTION_UI);
		intent.putExtra("nCookie", NET_TIP_WINDOW_COOKIE);
		// nFuncNumber carries the ordinal of a Signature constant, so reordering that enum changes
		// which function a given number selects.
		intent.putExtra("nFuncNumber", NNetworkingTipsWindow.Signature.NNetworkingTipsWindow_show_0.ordinal());
		context.sendBroadcast(intent);
	}

	/**
	 * Hides the showing system windows without their close listeners, on the main thread.
	 */
	public static void onPause( Context context)
	{
		// SysWindowManager's collections are meant for the main thread only, so the call is posted
		// to the main looper rather than run on the caller's thread.
		new Handler(context.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				SysWindowManager.getDefault().hideAll();
			}
		});
	}

	/**
	 * Shows again the windows that onPause hid, on the main thread.
	 */
	public static void onResume( Context context)
	{
		new Handler(context.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				SysWindowManager.getDefault().showAll();
			}
		});
	}
}
