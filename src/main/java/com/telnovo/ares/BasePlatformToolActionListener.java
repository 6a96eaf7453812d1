package com.telnovo.ares;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action that the game shell runs when an event (quit, web view closed ...) happens.
 */
public interface BasePlatformToolActionListener {

	/**
	 * data carries the event's details; a JSONException from reading it is left to the caller.
	 */
	public void run(JSONObject data) throws JSONException;
}
