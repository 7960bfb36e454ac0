/*
 * Makes resources packed in an asset APK usable at run time. init copies the asset into the app's
 * files directory, records its path, the context and the package name, and then builds a Resources
 * object over the copy. init must come first, because getResources reads those fields and the id,
 * string, layout and drawable getters use proxyRes with no null check. getResourceId resolves
 * names another way, reading public static fields of the package's compiled R class by reflection.
 */
package com.dorrorix.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.joor.Reflect;

/**
 * Singleton that copies "dianyouUI.apk" out of assets and serves resources from it under package
 * "com.dorrorix.progressbar".
 */
public class ResUtils {
	private static ResUtils instance;
	private Context ctx;
	private String packageName;
	private File file;
	/**
	 * Stays empty until init, so a getResources call made before init fails on the null context
	 * and returns null.
	 */
	private String proxyFilePath = "";

	private ResUtils() {

	}

	public static synchronized ResUtils getInstance() {
		if (instance == null) {
			instance = new ResUtils();
		}

		return instance;
	}

	@SuppressLint("NewApi")
	public void init(Context ctx) {
		// FileOutputStream truncates the file, so each init rewrites the copy from scratch.
		file = new File(ctx.getFilesDir().getAbsolutePath() + File.separator
				+ "dianyouUI.apk");

		try {
			if (!file.getParentFile().exists())
				file.getParentFile().mkdirs();

			// The copy goes in 1 KB chunks: a 2,500-byte asset is written as 1024, 1024 and then
			// 452 bytes.
			byte[] bytes = new byte[1024];

			// Both streams are closed whether the copy ends or throws.
			try (InputStream in = ctx.getAssets().open("dianyouUI.apk");
					FileOutputStream out = new FileOutputStream(file)) {
				for (int len = -1; (len = in.read(bytes)) != -1;) {
					out.write(bytes, 0, len);
				}
			}

			file.setWritable(true);

		} catch (Exception e) {
			// A failed copy is only logged; init still records the path and tries to build
			// resources over whatever file is there.
			Log.d("DORRORIX", "Exception:" + e.getMessage());
			e.printStackTrace();
		}

		proxyFilePath = file.getAbsolutePath();

		Log.d("DORRORIX", "proxyFilePath:" + proxyFilePath);

		this.ctx = ctx;
		this.packageName = "com.dorrorix.progressbar";

		this.getResources();
	}

	private Resources proxyRes;

	public Resources getResources() {
		if (proxyRes == null) {
			try {
				AssetManager asset = AssetManager.class.newInstance();
				Reflect reflect = Reflect.on(asset);
				// addAssetPath is not in the public SDK, so it is called through jOOR reflection
				// on the new AssetManager.
				reflect.call("addAssetPath", proxyFilePath);
				proxyRes = new Resources(asset, ctx.getResources()
						.getDisplayMetrics(),
						ctx.getResources().getConfiguration());
			} catch (Exception e) {
				e.printStackTrace();
				// The cache stays null after a failure, so the next call retries the whole build.
				proxyRes = null;
				return null;
			}
			return proxyRes;
		} else
			return proxyRes;
	}

	public int getLayoutId(String name) {
		// getIdentifier returns 0 for an unknown name.
		return proxyRes.getIdentifier(name, "layout", packageName);
	}

	public int getStringId(String name) {
		return proxyRes.getIdentifier(name, "string", packageName);
	}

	public int getDrawableId(String name) {
		return proxyRes.getIdentifier(name, "drawable", packageName);
	}

	public int getStyleId(String name) {
		return proxyRes.getIdentifier(name, "style", packageName);
	}

	public int getId(String name) {
		return proxyRes.getIdentifier(name, "id", packageName);
	}

	public int getColorId(String name) {
		return proxyRes.getIdentifier(name, "color", packageName);
	}

	public int getArrayId(String name) {
		return proxyRes.getIdentifier(name, "array", packageName);
	}

	public String getString(int id) {
		return proxyRes.getString(id);
	}

	public XmlResourceParser getLayOut(int id) {
		return proxyRes.getLayout(id);
	}

	/**
	 * Looks up the nested class of <packageName>.R whose simple name matches resourceType, then
	 * returns that class's public static field called name. It returns null on no match or on any
	 * reflection error.
	 */
	public Object getResourceId(String name, String resourceType) {
		String className = packageName + ".R";

		try {
			Class<?> cls = Class.forName(className);
			for (Class<?> temp : cls.getClasses()) {
				String simplename = temp.getSimpleName();
				if (simplename.equals(resourceType)) {
					for (Field field : temp.getFields()) {
						String fieldname = field.getName();
						if (fieldname.equals(name)) {
							return field.get(null);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public int getStyleableId(String name) {
		// An unmatched name gives null, and unboxing it throws NullPointerException;
		// getLayout(String) fails the same way.
		return (Integer) this.getResourceId(name, "styleable");
	}

	public int[] getStyleableIdArray(String name) {
		return (int[]) this.getResourceId(name, "styleable");
	}

	public XmlResourceParser getLayout(String name) {
		int id = (Integer) this.getResourceId(name, "layout");
		return proxyRes.getLayout(id);
	}

	public Drawable getDrawable(String name) {
		// An unknown name yields id 0, which getDrawable rejects with Resources.NotFoundException.
		return proxyRes.getDrawable(getDrawableId(name));
	}
}
