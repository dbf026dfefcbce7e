// Replacement of the online-parameters client, whose server can't be had here: the file
// online_config.json in the app's files folder plays the server. It holds one JSON object of
// string values; a fetch stores them, so that they outlast the process, and tells the listener.
package com.umeng.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.Iterator;
import java.util.Scanner;

import org.json.JSONObject;

public class OnlineConfigAgent {
	private static OnlineConfigAgent instance;
	private UmengOnlineConfigureListener listener;

	public static OnlineConfigAgent getInstance() {
		if (instance == null) {
			instance = new OnlineConfigAgent();
		}
		return instance;
	}

	public void setDebugMode(boolean debug) {
	}

	public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
		this.listener = listener;
	}

	/** Fetches afterwards on the main thread, then calls the listener set by then. */
	public void updateOnlineConfig(final Context context) {
		// The real client asks its server; here a missing or unparsable file stores nothing, keeps
		// the values stored before, and gives the listener null.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject data = fetch(context);
				if (listener != null) {
					listener.onDataReceived(data);
				}
			}
		});
	}

	/** The stored value of the key, "" when there is none. */
	public String getConfigParams(Context context, String key) {
		return store(context).getString(key, "");
	}

	/** The parameters that the server sends, now stored; null when there are none or they don't parse. */
	private static JSONObject fetch(Context context) {
		try {
			JSONObject data;
			Scanner scanner = new Scanner(new File(context.getFilesDir(), "online_config.json"), "UTF-8");
			try {
				data = new JSONObject(scanner.useDelimiter("\\A").next());
			} finally {
				scanner.close();
			}
			SharedPreferences.Editor editor = store(context).edit();
			for (Iterator<String> keys = data.keys(); keys.hasNext();) {
				String key = keys.next();
				editor.putString(key, data.getString(key));
			}
			editor.commit();
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	private static SharedPreferences store(Context context) {
		return context.getSharedPreferences("online_config", Context.MODE_PRIVATE);
	}
}
