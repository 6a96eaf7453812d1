package com.telnovo.bifrost;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnovo.bifrost.utils.BifrostLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 引导界面的BifrostLogo，通过检测资源的bifrost_logox显示游戏的开机画面
 */
public class BifrostLogo extends Activity{

	RelativeLayout logolayout;	//Logo的布局
	int logoListSize;// Logo列表的尺寸.
	ArrayList<String> logos;// Logo列表.
	ImageView imageView;// 显示Logo的图片控件.
	private static final String logoName = "bifrost_logo";//logo名称
	int logoState = 1;//logo状态
	long timer = 2000;//Logo停止时间

	
	private Handler handler = new Handler();
	
	//实现task接口，继续展示logo
	private Runnable task = new Runnable() {      
		public void run() {     
			// Each tick moves to the next logo; showLogo or showListLogo ends the sequence once no
			// logo is left.
			logoState++;// 切换到下一个Logo
			// In list mode the next logo comes from the list; otherwise from the drawable resources.
			if (logoListSize > 0) {
				showListLogo(logoState, logos);
			} else {
				showLogo(logoState);
			}
		} 
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logolayout = new RelativeLayout(this);
		setContentView(logolayout);
		
		//判断是横屏还是竖屏
		if("landscape".equals (Bifrost.getBifrost().getComponent("account").getConfig("ORIENTATION"))){
			BifrostLog.d("展示横屏logo");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		logos = getIntent().getStringArrayListExtra("logos");
		if(logos!=null && logos.size()>0){
			logoListSize = logos.size();
			// Indexes start at 1; showLogo looks up bifrost_logo1, bifrost_logo2 and so on, and
			// showListLogo reads element index-1.
			logoState = 1;
			FrameLayout fLayout = new FrameLayout(this);
			imageView = new ImageView(this);
			FrameLayout.LayoutParams  lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			lp.gravity=Gravity.CENTER;
			fLayout.addView(imageView, lp);
			setContentView(fLayout,lp);
			showListLogo( logoState, logos);
		}else{
			logolayout.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			showLogo(logoState);
		}
	}

	/**
	 * 显示logo
	 * @param logoID
	 * 
	 */
	private void showLogo(int logoID) {
		// Returns 0 when no drawable of that name exists, which marks the end of the sequence.
		int logoResId = getResources().getIdentifier(logoName + logoID, "drawable", getPackageName());
		if (logoResId==0) {
			BifrostLog.d("showLogo...end");
			finish();
			handler.removeCallbacks(task);
		} else {
			BifrostLog.d("展示第"+logoID+"张 logo");
			logolayout.setBackgroundResource(logoResId);
			handler.postDelayed(task, timer);
		}		
	}
	
	/**
	 * 展示列表中的logo图.
	 * 
	 * @param strLogo Logo列表.
	 */
	private void showListLogo(int index, ArrayList<String> strLogo) {
		// The size check runs before the get, so an index past the end ends the sequence.
		if (index <= strLogo.size() && strLogo.get(index-1) != null){
			try {
				InputStream in = this.getAssets().open(strLogo.get(index-1));
				BitmapDrawable bd = new BitmapDrawable(in);
				in.close();
				imageView.setBackgroundDrawable(bd);
				handler.postDelayed(task, timer);
			} catch (IOException e) {
				BifrostLog.d("showLogo...end");
				finish();
				handler.removeCallbacks(task);
				e.printStackTrace();
			}
		} else {
			BifrostLog.d("showLogo...end");
			finish();
			handler.removeCallbacks(task);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(task);
	}
	
}
