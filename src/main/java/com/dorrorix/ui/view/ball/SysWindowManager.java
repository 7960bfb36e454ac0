/*
 * Tracks the system windows on screen in a map keyed by their view, in insertion order, and a list
 * of the windows that hideAll took down. showAll shows that list again and then empties it, so
 * each pause is undone by one resume. The map holds whatever add has put in and remove has not yet
 * taken out.
 */
package com.dorrorix.ui.view.ball;

import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 正在显示的系统弹窗：暂停时静默隐藏，恢复时重新显示。只在主线程使用
 */
public class SysWindowManager {
	private static final SysWindowManager sDefault = new SysWindowManager();

	private final Map<View, BaseSystemWindow> mShowingWindows = new LinkedHashMap<View, BaseSystemWindow>();
	private final List<BaseSystemWindow> mHiddenWindows = new ArrayList<BaseSystemWindow>();

	public static SysWindowManager getDefault() {
		return sDefault;
	}

	public void add(View view, BaseSystemWindow window) {
		mShowingWindows.put(view, window);
	}

	public void remove(View view) {
		mShowingWindows.remove(view);
	}

	/**
	 * 隐藏所有正在显示的弹窗，不通知关闭监听器，并记下以便恢复
	 */
	public void hideAll() {
		// Iterates over a copy because hiding a window may call remove on the same map, which
		// would break iteration over the live values.
		for (BaseSystemWindow window : new ArrayList<BaseSystemWindow>(mShowingWindows.values())) {
			window.hideWindow(false);
			mHiddenWindows.add(window);
		}
	}

	/**
	 * 重新显示 hideAll 隐藏的弹窗
	 */
	public void showAll() {
		for (BaseSystemWindow window : mHiddenWindows) {
			window.showWindow();
		}
		mHiddenWindows.clear();
	}
}
