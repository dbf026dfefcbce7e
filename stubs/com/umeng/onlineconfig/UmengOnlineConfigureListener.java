// Stand-in for the online-parameters client's listener (see OnlineConfigAgent).
package com.umeng.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {

	/** Called with the fetched parameters, or with null when the fetch failed. */
	void onDataReceived(JSONObject data);
}
