/*
 * Base for UI objects that are each keyed by an nCookie, take their commands as Intents through
 * Dispatch and report whether they are showing or hiding.
 */
package com.dorrorix.ui;

import android.content.Context;
import android.content.Intent;

/**
 * 界面对象基类：native 与 Java 通过带 nCookie 的 Intent 驱动界面
 */
public abstract class IUI
{
	protected int nCookie;

	public IUI( int nCookie)
	{
		this.nCookie = nCookie;
	}

	public abstract boolean Dispatch( Context context, Intent intent);

	public abstract boolean isShowing();

	public abstract boolean isHiding();
}
