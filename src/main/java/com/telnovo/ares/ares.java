/*
 * Hosts a Cocos2d-x game activity that loads the native "game" library, passes its lifecycle
 * callbacks to the object held as TelnovoApplication.bf, and bridges native code and Java. Native
 * code reaches Java through the static doPlatformAction, which hands JSON strings to a
 * BasePlatformTool. Java answers by queuing a PlatformToolCallback call onto the GL thread. The
 * static helpers and UI-thread runnables all go through the single instance registered in
 * onCreate, so they need onCreate to have run first. A counter keeps nested show/hide requests for
 * the loading overlay balanced, and the back key goes to a native callback, a quit prompt or the
 * home screen.
 */
package com.telnovo.ares;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.telnovo.bifrost.BifrostAccountComponent;
import com.telnovo.bifrost.BifrostComponentListener;
import com.weibo.sdk.android2.Oauth2AccessToken;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class ares extends Cocos2dxActivity {
	static {
		System.loadLibrary("game");
	}
	private Context mCon = this;
	
	public  ProgressDialog  mDialog;
	public  BasePlatformTool     mPlatformTool;
	
	/**
	 * Set in onCreate and read by every static helper and runnable; it stays null until then, so
	 * calls that arrive earlier would fail.
	 */
	private static ares sharedAres = null;
	private FrameLayout loadingFrame;
	private Cocos2dxGLSurfaceView mGLView;
	private NetworkConnectivityListener mNetworkListener;
	public Oauth2AccessToken sinaToken;
	
	// ============================================
	// variables
	// ============================================
	public Bundle sharedData;
	/**
	 * Read by onBackKeyPressed: "quit" prompts before exiting, while "hide" or any other value
	 * sends the app to the home screen.
	 */
	public String backButtonAction;
	public String packageName;
	/**
	 * An empty string means no page is opened on quit, because directQuit checks the length before
	 * parsing it as a URI.
	 */
	public String openUrlbeforeQuit="";
	BifrostAccountComponent bfac;
	/**
	 * Run with a null argument just before the process is killed in directQuit; a JSONException it
	 * throws is logged and quitting goes on.
	 */
	public BasePlatformToolActionListener quitListener = null;
	public BasePlatformToolActionListener closeWebViewListener = null;
	public BasePlatformToolActionListener jumpWebViewListener = null;
	public String networkStatus = "none";
	/**
	 * The number of show requests not yet matched by a hide; showProgress clamps it at zero, so
	 * extra hides cannot push it negative.
	 */
	public int loadingShowCount = 0;
	Resources rs;
	/**
	 * Called from onActivityResult after the bf object has seen the result and before the
	 * superclass does.
	 */
	public ActivityResultListener activityResultListener = null;
	
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	
	public static native void nativePurgeCacheData();
	/**
	 * Entry points implemented in the native library; the string variants take a global function
	 * name plus one string argument.
	 */
	public static native void nativeExecuteGlobalFunction(String param);
	public static native void nativeExecuteGlobalFunctionWithString(String param1,String param2);
	public static native void nativeExecuteFunctionByHandler(int handler);
	public static native void nativeExecuteFunctionByHandlerWithString(int handler,String farg);

	/**
	 * Treats the device as an emulator when ANDROID_ID is empty or Build.PRODUCT is exactly
	 * "google_sdk" or "sdk"; any other product name counts as a real device.
	 */
	public   boolean isEmulator() {
		String deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
		
	    Log.d("ares", "ANDROID_ID: "+deviceId);
	    Log.d("ares", "Build.PRODUCT: "+Build.PRODUCT);
	    return TextUtils.isEmpty(deviceId) || "google_sdk".equals(android.os.Build.PRODUCT) ||"sdk".equals(android.os.Build.PRODUCT);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the check matches, the process ends here, before any views or listeners are set up.
		if(isEmulator()){
		    android.os.Process.killProcess(android.os.Process.myPid());
			}
		packageName = getPackageName();
		rs = getResources();
		// Registers a listener for events from the bf object; every event is forwarded to the
		// native side as JSON text, and a LOGOUT_SUCCESS event first shows a dialog that cannot be
		// dismissed.
		TelnovoApplication.bf.init(this, new BifrostComponentListener() { 
			
			@Override
			public void finish(JSONObject r) {
				if("LOGOUT_SUCCESS".equals(r.optString("event"))){
					AlertDialog.Builder builder = new  AlertDialog.Builder(getSharedAres())
							.setTitle("提示")
							.setMessage("您已注销账号，需要重新登录游戏。")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// Restarts the app through its own launch intent and then ends
									// the current process with directQuit, so the player returns
									// to the login flow.
									Intent i = getBaseContext().getPackageManager()
											.getLaunchIntentForPackage( getBaseContext().getPackageName() );
									i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
									startActivity(i);
									directQuit();
								}
							});
					Dialog dialog = builder.create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					dialog.show();
				}
				// Runs for every event, the logout case included, so the native side also learns
				// of the logout.
				platformToolCallback(r.toString());
			}
		});
		// Cast to the account component so onBackKeyPressed can ask isExit before offering the
		// quit prompt.
		bfac = (BifrostAccountComponent) TelnovoApplication.bf.getComponent("account");
		sharedData = new Bundle();
		backButtonAction = "quit";
		
		super.setPackageName(packageName);
		
		// Starts empty rather than null, so the length check in onBackKeyPressed works before
		// anything assigns a callback name.
		luaCallbackOnClickBackButton = "";
		
		// 取得UI实例.
		setContentView(rs.getIdentifier("game_demo", "layout", packageName));
		// Views are looked up by resource name under packageName instead of through compiled ids,
		// so the layout and ids must exist with exactly these names.
		mGLView = (Cocos2dxGLSurfaceView) findViewById(rs.getIdentifier("game_gl_surfaceview", "id", packageName));
		mGLView.setTextField((Cocos2dxEditText)findViewById(rs.getIdentifier("textField", "id", packageName)));
		loadingFrame = (FrameLayout) findViewById(rs.getIdentifier("loadingFrame", "id", packageName));
		// Registered only after the views exist, so helpers that reach views through the shared
		// instance find them in place.
		ares.setSharedAres(this);
				
		// Network Intent Receiver
		mNetworkListener = new NetworkConnectivityListener();
		mNetworkListener.startListening(this);


		// Platform Tool
		mPlatformTool = new BasePlatformTool();
		mPlatformTool.sharedAres = this;		
		
	    mDialog = new ProgressDialog(this);
	    mDialog.setMessage("Loading...");
	    mDialog.setCancelable(false);

	    
		// Shows or hides the loading frame from the "visible" flag in the message data; with
		// "showBackgroundImage" false the image is removed from layout (GONE) rather than just
		// hidden.
		progressBarHandler = new Handler() {
	        public void handleMessage(Message msg) {
	    		Bundle param = msg.getData();
	    		boolean visible = param.getBoolean("visible");
	    		boolean showBackgroundImage = param.getBoolean("showBackgroundImage");
	    		Log.d("ares", "\n\nprogress bar handler: "+ visible);


	    	    int id_loadingFrame = rs.getIdentifier("loadingFrame", "id", packageName);
	     		FrameLayout layout = (FrameLayout)findViewById(id_loadingFrame);
	    		if(visible) {
	    			layout.setVisibility(View.VISIBLE);
	    	    	int id_loadingImage = rs.getIdentifier("loadingImage", "id", packageName);
	    	    	if(showBackgroundImage) {
	    	    		sharedAres.findViewById(id_loadingImage).setVisibility(View.VISIBLE);
	    	    	} else {
	    	    		sharedAres.findViewById(id_loadingImage).setVisibility(View.GONE);
	    	    	}
	    		
	    		} else {
	    			layout.setVisibility(View.GONE);
	    		}
	        }
	    };
	    TelnovoApplication.bf.onCreate(savedInstanceState);
	}
	private  Handler progressBarHandler;
	
	/**
	 * Style 1 shows the frame only, style 2 shows the frame and image, and any other value is a
	 * hide; all of it runs on the UI thread because it touches views.
	 */
	public void showProgress( final int style) {
		if(getSharedAres() != null) {
			getSharedAres().runOnUiThread(new Runnable() { public void run() {
				boolean checkShowCount = true;
          
		    	int id_loadingFrame = rs.getIdentifier("loadingFrame", "id", packageName);
		    	int id_loadingImage = rs.getIdentifier("loadingImage", "id", packageName);
		    	// checkShowCount is always true, so the frame is shown only while the count is
		    	// above zero, which is always the case right after an increment.
		    	if(style == 1) {
		    		ares.getSharedAres().loadingShowCount++;
		    		if(checkShowCount==false ||sharedAres.loadingShowCount > 0) {
	    			sharedAres.findViewById(id_loadingFrame).setVisibility(View.VISIBLE);
		    		}
	    		} else if(style == 2) {
		    		ares.getSharedAres().loadingShowCount++;
		    		if(checkShowCount==false ||sharedAres.loadingShowCount > 0) {
	    				sharedAres.findViewById(id_loadingFrame).setVisibility(View.VISIBLE);
	    				sharedAres.findViewById(id_loadingImage).setVisibility(View.VISIBLE);
		    		}
	    		} else {//hide progress
	    			// Example: two shows then a hide take the count from 2 to 1 and the overlay
	    			// stays; the second hide reaches 0 and hides it; a third hide goes to -1, is
	    			// clamped to 0 and hides again.
	    			ares.getSharedAres().loadingShowCount--;
	    			if(sharedAres.loadingShowCount < 0) sharedAres.loadingShowCount = 0;
		    		if(checkShowCount==false || sharedAres.loadingShowCount == 0) {
		    			sharedAres.findViewById(id_loadingFrame).setVisibility(View.GONE);
						sharedAres.findViewById(id_loadingImage).setVisibility(View.GONE);
		    		}
	    		}
		 
        	} });
		}
	}
	
	@Override 
	protected void onPause() {
		super.onPause();
		MPAgent.flush();
		mGLView.onPause();
		TelnovoApplication.bf.onPause();
		Log.i("ares", "ares in onPause  ");
	}

	@Override
	protected void onResume() {
		super.onResume();
		TelnovoApplication.bf.onResume();
		mGLView.onResume();
		Log.i("ares", "ares in onResume");
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        TelnovoApplication.bf.onStart();
    }

	@Override
    protected void onRestart() {
        super.onRestart();
        TelnovoApplication.bf.onRestart();
    }

	@Override
    protected void onStop() {
        super.onStop();
        MPAgent.flush();
        TelnovoApplication.bf.onStop();
    }
	
	protected void onDestroy() {
		super.onDestroy();
        mNetworkListener.stopListening();
        TelnovoApplication.bf.onDestroy();
    }
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TelnovoApplication.bf.onNewIntent(intent);
    }
    
	// ===========================================================
	// Self-defined Methods
	// ===========================================================
	
	public static ares getSharedAres() {
		return sharedAres;
	}

	public static void setSharedAres(ares sharedAres) {
		ares.sharedAres = sharedAres;
	}

	/**
	 * Runs on the UI thread in this order: open the optional page, run the quit listener, flush
	 * MPAgent, then finish and kill the process, so nothing after it runs.
	 */
	public void directQuit() {
		
		getSharedAres().runOnUiThread(new Runnable() { public void run() {
        	
    		if(getSharedAres().openUrlbeforeQuit.length() > 0) {
    			Uri uri = Uri.parse(getSharedAres().openUrlbeforeQuit);
    			Intent it = new Intent(Intent.ACTION_VIEW, uri);
    			getSharedAres().startActivity(it);
    		}
    		
    		if(getSharedAres().quitListener != null) {
    			try {
					getSharedAres().quitListener.run(null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
			MPAgent.flush();
       		getSharedAres().finish();
       		// Killing the process after finish() ends native state too, rather than leaving the
       		// process alive in the background.
       		android.os.Process.killProcess(android.os.Process.myPid());
    		


        } });
	}

	/**
	 * Title, message and button texts are string resources found by name; "yes" leads to
	 * directQuit, and "no" just closes the dialog.
	 */
	public void askQuit() {
		
		getSharedAres().runOnUiThread(new Runnable() { public void run() {

	    	AlertDialog.Builder builder = new  AlertDialog.Builder(getSharedAres())
	    	.setTitle(rs.getIdentifier("quit_title", "string", getPackageName()))
	        .setMessage(rs.getIdentifier("quit_message", "string", getPackageName()))
	        .setPositiveButton(rs.getIdentifier("quit_yes", "string", getPackageName()), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int whichButton) {
	        	   directQuit();
	           }
	        })
	        .setNegativeButton(rs.getIdentifier("quit_no", "string", getPackageName()), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int whichButton) {
	           }
	        });
	            
	    	Dialog dialog = builder.create();  
	    	dialog.show(); 

		} });
	}

	/**
	 * Opens the launcher with a HOME intent, so the activity goes to the background without
	 * finishing.
	 */
	public void switchToBackground() {
		getSharedAres().runOnUiThread(new Runnable() { public void run() {
        	Intent setIntent = new Intent(Intent.ACTION_MAIN);
        	setIntent.addCategory(Intent.CATEGORY_HOME);
        	setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	getSharedAres().startActivity(setIntent);
 
        } });
	}

	/**
	 * 触发按钮事件.
	 */
	public void onBackKeyPressed() {
		// A non-empty callback name takes priority: the native function with that name handles the
		// key and none of the default actions run.
		if(luaCallbackOnClickBackButton.length() > 0) {
			nativeExecuteGlobalFunction(luaCallbackOnClickBackButton);
		} else {
			if(backButtonAction.equals("quit") == true) {
				// The prompt is skipped when the account component reports isExit as true.
				if(bfac.isExit() == false){
					askQuit();	
				}
			} else if(backButtonAction.equals("hide") == true) {
				switchToBackground();
			} else {
				switchToBackground();
			}
		}
	}

	
	// ===========================================================
	// Private Functions used by Lua
	// ===========================================================
	/**
	 * 执行特定操作.
	 * 
	 * @param msg 包含具体命令参数的JSON字串.
	 * @return 返回结果的JSON字串.
	 */
	public static String doPlatformAction(String msg) {
		// Copies the characters into a new String before handing it to the platform tool; the JSON
		// result is passed back to the caller as it is.
		String message = String.copyValueOf(msg.toCharArray());
		return getSharedAres().mPlatformTool.doAction(message);
	}

	// 回调lua中函数.
	public String luaCallbackOnClickBackButton;
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		nativePurgeCacheData();
	}


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	TelnovoApplication.bf.onActivityResult(requestCode, resultCode, data);
    	if (activityResultListener != null) {
    		activityResultListener.onActivityResult(requestCode, resultCode, data);
    	}
        super.onActivityResult(requestCode, resultCode, data);
        
    }
    
    /**
     * queueEvent runs the native call on the GL renderer thread instead of the calling thread,
     * which may be the UI thread or an SDK callback thread.
     */
    public static void platformToolCallback(final String s) {
    	getSharedAres().mGLView.queueEvent(new Runnable() {
			
			@Override
			public void run() {
				nativeExecuteGlobalFunctionWithString("PlatformToolCallback", s);
				
			}
		
		});
    }
    
}
