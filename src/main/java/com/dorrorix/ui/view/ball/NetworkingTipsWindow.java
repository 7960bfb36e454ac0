/*
 * Inflates the tips layout, which ResUtils finds by name, and keeps its Yes and No buttons so
 * callers can attach listeners. It shows the layout as a 280 by 160 dp floating window centred on
 * the screen.
 */
package com.dorrorix.ui.view.ball;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dorrorix.ui.view.ResUtils;

/**
 * 网络提示窗口：居中显示提示和 Yes / No 按钮，布局来自 dianyouUI.apk
 */
public class NetworkingTipsWindow extends BaseSystemWindow {
	private final View mYesButton;
	private final View mNoButton;

	public NetworkingTipsWindow(Context context) {
		super(context);
		ResUtils res = ResUtils.getInstance();
		View view = LayoutInflater.from(context).inflate(res.getLayOut(res.getLayoutId("dianyou_networking_tips")), null);
		mYesButton = view.findViewById(res.getId("dianyou_tips_yes"));
		mNoButton = view.findViewById(res.getId("dianyou_tips_no"));
		// The sizes are turned into pixels for the current screen; for example, 280 dp at density
		// 2 gives 560 px.
		createFloatView(view, Utils.dipToPx(context, 280), Utils.dipToPx(context, 160));
	}

	public void show() {
		showWindowCentre(CenterType.WM_CENTER);
	}

	public void hide() {
		// Goes through hideWindow(), which also runs the close listener, unlike the silent
		// hideWindow(false).
		hideWindow();
	}

	public void setYesOnClickListener(View.OnClickListener listener) {
		mYesButton.setOnClickListener(listener);
	}

	public void setNoOnClickListener(View.OnClickListener listener) {
		mNoButton.setOnClickListener(listener);
	}
}
