package pelnetra.ehappyenjoy.frame.web;

import org.json.JSONObject;

/**
 * 网络请求的结果
 */
public class WebTaskResult {

	public enum STATE {
		SUCESS, FAIL
	}

	private STATE state = STATE.FAIL;

	private JSONObject data;

	public STATE getState() {
		return state;
	}

	public void setState(STATE state) {
		this.state = state;
	}

	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}
}
