/*
 * Callback that receives a background request's result string through finished.
 */
package com.telnovo.bifrost.utils;

public interface RequestInBackgroundListener {

	public void finished(String msgString);
}
