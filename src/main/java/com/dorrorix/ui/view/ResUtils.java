/*
 * Loads resources from a copied asset APK in the same way as its namesake in com.dorrorix.ui. init
 * copies the asset to the files directory, stores the path, context and package, and eagerly
 * builds a cached Resources over the copy. Both classes write the same file name under
 * getFilesDir, so whichever init runs later overwrites the copy the other one made. The getters
 * assume init succeeded, and getResourceId reads the package's compiled R class by reflection, not
 * proxyRes.
 */
package com.dorrorix.ui.view;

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
 * Same asset copy as the com.dorrorix.ui ResUtils, but names resolve under "com.dorrorix.ui".
 */
public class ResUtils {
	/**
	 * Empty until init, so getResources called before init finds no path and fails on the null
	 * context.
	 */
	private String proxyFilePath = "";
	private static ResUtils instance;
	private Context ctx;
	private String packageName;
	private File file;

	private ResUtils() {
	}

	/**
	 * Synchronized, so concurrent first calls still create a single instance; init has no such
	 * guard.
	 */
	public static synchronized ResUtils getInstance() {
		if (instance == null) {
			instance = new ResUtils();
		}
		return instance;
	}

	@SuppressLint("NewApi")
	public void init(Context ctx) {
		file = new File(ctx.getFilesDir().getAbsolutePath() + File.separator + "dianyouUI.apk");
		try {
			if (!file.getParentFile().exists())
				file.getParentFile().mkdirs();

			byte[] bytes = new byte[1024];

			// Both streams are closed whether the copy ends or throws.
			try (InputStream in = ctx.getAssets().open("dianyouUI.apk");
					FileOutputStream out = new FileOutputStream(file)) {
				// Each pass reads up to 1024 bytes and writes only len of them, so the final short
				// chunk is not padded.
				for (int len = -1; (len = in.read(bytes)) != -1;) {
					out.write(bytes, 0, len);
				}
			}

			file.setWritable(true);
			
		} catch (Exception e) {
			// Copy errors are logged and swallowed, and the rest of init still runs.
			Log.d("DORRORIX", "Exception:" + e.getMessage());
			e.printStackTrace();
		}

		proxyFilePath = file.getAbsolutePath();

		Log.d("DORRORIX", "proxyFilePath:" + proxyFilePath);

		this.ctx = ctx;
		this.packageName = "com.dorrorix.ui";

		getResources();

	}

	private Resources proxyRes;

	public Resources getResources() {
		// Built once and cached; after a failure the field stays null and the next call retries.
		if (proxyRes == null) {
			try {
				AssetManager asset = AssetManager.class.newInstance();
				Reflect reflect = Reflect.on(asset);
				reflect.call("addAssetPath", proxyFilePath);
				proxyRes = new Resources(asset, ctx.getResources().getDisplayMetrics(), ctx.getResources()
						.getConfiguration());
			} catch (Exception e) {
				e.printStackTrace();
				proxyRes = null;
				return null;
			}
			return proxyRes;
		} else {
			return proxyRes;
		}
	}

	public int getLayoutId(String name) {
		// Returns 0 when the name is absent, and throws NullPointerException if resources were
		// never built.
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
	 * Stops at the first nested R class matching resourceType, even when the field is absent there.
	 * Returns null when nothing matches or reflection fails.
	 */
	public Object getResourceId(String name, String resourceType) {

		Object val = null;
		String className = packageName + ".R";
		try {
			Class<?> clazz = Class.forName(className);
			for (Class<?> temp : clazz.getClasses()) {
				String simplename = temp.getSimpleName();
				if (simplename.equals(resourceType)) {
					for (Field field : temp.getFields()) {
						String fieldname = field.getName();
						if (fieldname.equals(name)) {
							val = field.get(null);
							// This ends only the inner field loop.
							break;
						}
					}
					break;
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return val;

	}

	public int getStyleableId(String name) {
		// Null from a failed lookup makes this unboxing throw NullPointerException.
		return (Integer) getResourceId(name, "styleable");
	}

	public int[] getStyleableIdArray(String name) {
		return (int[]) getResourceId(name, "styleable");
	}

	public XmlResourceParser getLayout(String name) {
		// A missing layout name fails here on unboxing, before proxyRes is consulted.
		int id = (Integer) getResourceId(name, "layout");
		return proxyRes.getLayout(id);
	}
	
	public Drawable getDrawable(String name){
		// Id 0 from an unknown name makes getDrawable throw Resources.NotFoundException.
		return proxyRes.getDrawable(getDrawableId(name));
	}
}
