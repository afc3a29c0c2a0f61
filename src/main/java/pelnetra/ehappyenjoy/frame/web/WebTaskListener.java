/*
 * Callbacks from WebTaskHelper: status flag plus reply JSON, or failure by task key.
 */
package pelnetra.ehappyenjoy.frame.web;

import org.json.JSONObject;

/**
 * @ClassName: WebTaskListener
 * 
 */
public interface WebTaskListener {
	public void onRequest(int flag ,String taskKey, JSONObject result);

	public void onRequestFail(String taskKey);
}
