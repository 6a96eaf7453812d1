/*
 * Stand-in for the Cocos2d-x engine's GL view (no renderer: the native game is not part of this
 * project). Events queued for the GL thread run at once on the caller's thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class Cocos2dxGLSurfaceView extends SurfaceView {

	private Cocos2dxEditText textField;

	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextField(Cocos2dxEditText textField) {
		this.textField = textField;
	}

	public void queueEvent(Runnable event) {
		event.run();
	}

	/**
	 * Empty, unlike GLSurfaceView's, which pauses rendering.
	 */
	public void onPause() {
	}

	public void onResume() {
	}
}
