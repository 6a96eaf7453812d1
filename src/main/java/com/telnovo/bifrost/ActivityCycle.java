/*
 * Declares the lifecycle callbacks, plus one for application setup, that a Bifrost-level object
 * forwards so game code and each platform component run together.
 */
package com.telnovo.bifrost;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/**
 * 在前一层重写的方法，确保在触发platform各个sdk的同时，执行game相关的代码
 */
public interface ActivityCycle {

	void initApp(Application application);

	void onCreate(Bundle savedInstanceState);

	void onStart();

	void onRestart();

	void onResume();

	void onPause();
	
	void onStop();

	void onDestroy();

	void onNewIntent(Intent intent);

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
