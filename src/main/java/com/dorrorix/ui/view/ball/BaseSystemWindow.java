/*
 * Base class for a floating overlay window that is placed through WindowManager and positioned by
 * editing the shared mWmParams. A subclass first calls createFloatView to set the view and the
 * layout params; showWindow then adds the view, registers it with SysWindowManager and marks the
 * state as shown. Later position, size and alpha changes edit mWmParams in place and reach the
 * screen through updateWindow only while the window is showing. hideWindow removes the view,
 * unregisters it and may notify the close listener, so createFloatView must run before any show,
 * hide or touch-close setup.
 */
package com.dorrorix.ui.view.ball;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 系统弹窗基类
 */
public abstract class BaseSystemWindow {

	/** show或hide的状态 */
	protected int state = UNKNOWN_WINDOW;
	/**
	 * Only SHOW_WINDOW makes isShowing true; a window never shown stays UNKNOWN_WINDOW, so
	 * hideWindow and updateWindow do nothing before the first show.
	 */
	public static final int UNKNOWN_WINDOW = -1;
	public static final int SHOW_WINDOW = 0;
	public static final int HIDE_WINDOW = 1;
	
	/** 居中类型 */
	public static final class CenterType{
		/** 默认 不居中 */
		public static final int WM_NONE = 5;

		/** 最下方居中 */
		public static final int WM_BOTTOM_CENTER = 4;

		/** 最上方居中 */
		public static final int WM_TOP_CENTER = 3;

		/** 右方居中 */
		public static final int WM_RIGHT_CENTER = 2;

		/** 左方居中 */
		public static final int WM_LEFT_CENTER = 1;

		/** 居中 */
		public static final int WM_CENTER = 0;
	}
	
	/**
	 * All four margins are set to the same 5dp, converted to pixels in the constructor. Centred
	 * placement and the clamping in the smooth move use them.
	 */
	protected final int MarginLeft;
	protected final int MarginTop;
	protected final int MarginRight;
	protected final int MarginBottom;
	
	/**
	 * One params object is kept for the whole life of the window. Every placement method edits it,
	 * and updateWindow or showWindow applies it.
	 */
	protected WindowManager.LayoutParams mWmParams;
	protected WindowManager mWindowManager;
	/** 窗口视图 */
	protected View mWindowView;
	
	/** 上下文 */
	protected Context mContext;

	/** 屏幕宽，高 */
	protected int mScreenW, mScreenH;
	
	/** 默认窗口属性 */
	private int mDefaultFlags=0;
	
	/** 窗口关闭监听器 */
	private IWindowCloseListener mWindowCloseListener;
	
	public BaseSystemWindow(Context context) {
		mContext = context;
		mWmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		//获取屏幕大小
		mScreenW = mWindowManager.getDefaultDisplay().getWidth();
		// The screen size is read once here, and all centring and edge snapping use these stored
		// values.
		mScreenH = mWindowManager.getDefaultDisplay().getHeight();
		MarginLeft = MarginTop = MarginRight = MarginBottom = Utils.dipToPx(mContext, 5.0F);
	}

	/**
	 * 设置弹窗View
	 * @param view
	 */
	protected void createFloatView(View view, int width, int height) {
		mWindowView = view;
		
		mWmParams.width = width;
		mWmParams.height = height;

		// 事件类型，系统事件，永远在顶层
		mWmParams.type = Build.VERSION.SDK_INT < 19 ?
				WindowManager.LayoutParams.TYPE_PHONE :
					WindowManager.LayoutParams.TYPE_TOAST;

		//图片格式
		mWmParams.format = PixelFormat.TRANSLUCENT;
		//窗口属性
		mWmParams.flags = getDefaultFlags();

		// 不设置gravity位置默认为中间

		// 默认位置为中间左边
		mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
		// With LEFT|TOP gravity, x and y are pixel offsets from the top-left corner. The default y
		// centres the window vertically, e.g. a screen height of 1920 and a window height of 200
		// give y = 860.
		mWmParams.x = 0;
		mWmParams.y = (mScreenH - mWmParams.height) / 2;
		
	}
	
	/**
	 * 设置点击关闭事件
	 * @param whenWindowClose 关闭时回调
	 */
	protected void setTouchCloseListener(final Runnable whenWindowClose) {
		mWindowView.setClickable(true);
		mWindowView.setFocusable(true);
		mWindowView.setFocusableInTouchMode(true);

		// Only KEYCODE_BACK is consumed and runs the callback; the listener returns false for
		// other keys so they pass on.
		mWindowView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					flag = true;
					if (whenWindowClose != null) {
						whenWindowClose.run();// 关闭页面时的回调
					}
				}
				return flag;
			}
		});
		// Every touch event that reaches this listener runs the callback and is consumed, whatever
		// its action.
		mWindowView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (whenWindowClose != null) {
					whenWindowClose.run();// 关闭页面时的回调
				}
				return true;
			}
		});
	}

	/**
	 * 获取窗口默认属性
	 * @return
	 */
	protected int getDefaultFlags() {
		return mDefaultFlags;
	}
	
	/**
	 * 设置窗口默认属性
	 * @param flags
	 */
	protected void setDefaultFlags(int flags) {
		mDefaultFlags=flags;
	}
	
	/**
	 * 显示弹出框
	 */
	protected void showWindow() {
		// While the window is showing, only the params are re-applied, so the view is never added
		// to WindowManager twice.
		if (isShowing()) {
			updateWindow();
		}else {
			mWindowManager.addView(mWindowView, mWmParams);
			// The entry is keyed by the view and is removed again in hideWindow(boolean).
			SysWindowManager.getDefault().add(mWindowView, this);
			//设置view可视
			mWindowView.setVisibility(View.VISIBLE);
			state = SHOW_WINDOW;
		}
	}

	/**
	 * 显示弹出框
	 * @param x x坐标
	 * @param y y坐标
	 */
	protected void showWindow(int x, int y) {
		mWmParams.x = x;
		mWmParams.y = y;

		showWindow();
	}

	/**
	 * 在居中显示
	 */
	protected void showWindowCentre(int centre) {
		// Example with a screen width of 1080 and a window width of 200: WM_CENTER and the top and
		// bottom types give x = 440, and WM_RIGHT_CENTER gives x = 880 - MarginRight. WM_NONE and
		// any unknown value keep the current x and y.
		switch (centre) {
		case CenterType.WM_CENTER:// 全屏居中
			mWmParams.x = (mScreenW - mWmParams.width) / 2;
			mWmParams.y = (mScreenH - mWmParams.height) / 2;
			break;
		case CenterType.WM_LEFT_CENTER:// 左边居中
			mWmParams.x = MarginLeft;
			mWmParams.y = (mScreenH - mWmParams.height) / 2;
			break;
		case CenterType.WM_RIGHT_CENTER:// 右边居中
			mWmParams.x = mScreenW - mWmParams.width - MarginRight;
			mWmParams.y = (mScreenH - mWmParams.height) / 2;

			break;
		case CenterType.WM_TOP_CENTER:// 上边居中
			mWmParams.x = (mScreenW - mWmParams.width) / 2;
			mWmParams.y = MarginTop;
			break;
		case CenterType.WM_BOTTOM_CENTER:// 下边居中
			mWmParams.x = (mScreenW - mWmParams.width) / 2;
			mWmParams.y = mScreenH - mWmParams.height - MarginBottom;
			break;
		case CenterType.WM_NONE:// 不居中
			break;
		}
		showWindow();
	}

	/**
	 * 隐藏弹出框
	 */
	protected void hideWindow() {
		// Always notifies the close listener, if one is set.
		hideWindow(true);
	}

	/**
	 * 隐藏弹出框
	 */
	protected void hideWindow(boolean notifyListener) {
		if (isShowing()) {
			// Any exception from removal is ignored; the state still becomes HIDE_WINDOW and the
			// listener can still be told.
			try {
				//移除悬浮窗口
				mWindowView.setVisibility(View.INVISIBLE);
				mWindowManager.removeView(mWindowView);
				SysWindowManager.getDefault().remove(mWindowView);
			} catch (Exception e) {// 当前未添加到主界面
			}
			
			state = HIDE_WINDOW;
			
			if(notifyListener&&mWindowCloseListener!=null){
				mWindowCloseListener.onWindowClose();
			}
		}
	}
	
	public boolean isShowing() {
		return state == SHOW_WINDOW;
	}
	
	/**
	 * 如果正在显示，更新窗口
	 */
	protected void updateWindow() {
		// While hidden, param changes are only stored and take effect at the next showWindow
		// through addView.
		if (isShowing()) {
			mWindowManager.updateViewLayout(mWindowView, mWmParams);
			mWindowView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 更新窗口坐标
	 * @param x
	 * @param y
	 */
	protected void updateWindowPosition(int x, int y) {
		mWmParams.x = x;
		mWmParams.y = y;

		updateWindow();
	}
	
	/**
	 * 更新窗口坐标 增量
	 * @param xAdd
	 * @param yAdd
	 */
	protected void updateWindowPositionAdd(int xAdd, int yAdd) {
		// Moves by a relative offset from the stored position, e.g. for following a drag.
		mWmParams.x += xAdd;
		mWmParams.y += yAdd;

		updateWindow();
	}

	/**
	 * 更新窗口大小
	 * @param w
	 * @param h
	 */
	protected void updateWindowSize(int w, int h) {
		mWmParams.width = w;
		mWmParams.height = h;

		updateWindow();
	}
	
	/**
	 * 更新窗口大小，根据View measure之后自适应
	 */
	protected void updateWindowSizeByMeasure(){
		// 测量
		mWindowView.measure(0, 0);

		// measure(0, 0) passes an UNSPECIFIED spec, so these are the view's natural content size.
		int w = mWindowView.getMeasuredWidth();
		int h = mWindowView.getMeasuredHeight();

		updateWindowSize(w, h);
	}

	/**
	 * 平滑移动，自动向左或向右靠边
	 * @param xAdd
	 * @param yAdd
	 */
	protected void updateWindowPositionAddBySmooth(int xAdd, int yAdd) {

		// 移动结束后的XY坐标
		int newX = Math.min(Math.max(MarginLeft, (mWmParams.x + xAdd)), mScreenW
				- mWmParams.width - MarginRight);
		// The clamped newX only decides the side; the animation ends at the bare screen edge, 0 or
		// mScreenW - width, not at the margins. For a screen width of 1080 and a window width of
		// 200, the threshold is 440, so newX = 500 snaps to 880. newY is clamped within the
		// margins and is applied from the first frame.
		int newY = Math.min(Math.max(MarginTop, (mWmParams.y + yAdd)), mScreenH
				- mWmParams.height - MarginBottom);

		// 滑动动画
		if (newX > (mScreenW - mWmParams.width) / 2) {
			smoothMove(mWmParams.x, mScreenW - mWmParams.width, newY, newY, 300);
		} else {
			smoothMove(mWmParams.x, 0, newY, newY, 300);
		}

	}

	protected void smoothMove(int startX, int endX, final int startY,
			final int endY, int duration) {
		smoothMove(startX, endX, startY, endY, duration, null);
	}

	/**
	 * 动画平滑移动
	 * @param startX 开始x
	 * @param endX 结束x
	 * @param startY 开始y
	 * @param endY 结束y
	 * @param duration 时间
	 * @param endCallRunnable 结束后的回调函数
	 */
	protected void smoothMove(int startX, int endX, final int startY,
			final int endY, int duration, final Runnable endCallRunnable) {

		// 值动画
		ValueAnimator anim = ValueAnimator.ofInt(startX, endX);
		// Each frame sets x to the animated value and y to endY, so the window slides only
		// horizontally.
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int x = (Integer) animation.getAnimatedValue();
				updateWindowPosition(x, endY);
			}
		});

		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				
				mWindowView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
					}
				}, 100);
				// The end callback runs after the last position update, once the animation has
				// finished.
				if (endCallRunnable != null) {
					endCallRunnable.run();
				}
			}
		});

		// 开启动画
		anim.setDuration(duration).start();
	}

	/**
	 * 窗口透明渐变
	 * @param from
	 * @param to
	 */
	protected void updateWindowAlpha(float from, float to, int duration) {

		ValueAnimator va = ValueAnimator.ofFloat(from, to);
		
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value=(Float) animation.getAnimatedValue();
				// The alpha is written to the params and applied through updateWindow, so the fade
				// shows only while the window is showing.
				mWmParams.alpha = value;
				updateWindow();
			}
		});
		
		va.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				
				mWindowView.postDelayed(new Runnable() {
					@Override
					public void run() {
					}
				}, 100);
			}
		});
		va.setDuration(duration).start();
	}

	
	/**
	 * Returns one of UNKNOWN_WINDOW, SHOW_WINDOW or HIDE_WINDOW.
	 */
	public int getStatus() {
		return state;
	}

	public Context getContext() {
		return mContext;
	}

	public View getWindowView() {
		return mWindowView;
	}
	

	/**
	 * Only one listener is held; each call replaces the previous one, and null clears it.
	 */
	public void setOnWindowCloseListener(IWindowCloseListener l){
		this.mWindowCloseListener=l;
	}

	/** 窗口关闭监听器 */
	public interface IWindowCloseListener{
		void onWindowClose();
	}
}
