package com.telnovo.ares;

import com.telnovo.bifrost.Bifrost;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the game's JSON messages to Bifrost and returns its answer.
 */
public class BasePlatformTool {

	public ares sharedAres;

	/**
	 * @param msg the game's JSON message
	 * @return Bifrost's result, or "NOT FOUND" when msg is no JSON object
	 */
	public String doAction(String msg) {
		// Any JSONException in this block, from parsing or from Bifrost, becomes "NOT FOUND";
		// other exceptions reach the caller.
		try {
			return Bifrost.getBifrost().doAction(new JSONObject(msg));
		} catch (JSONException e) {
			e.printStackTrace();
			return "NOT FOUND";
		}
	}
}
