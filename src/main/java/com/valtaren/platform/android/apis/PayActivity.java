/*
 * Shows the order to pay and lets the user pick a payment page, passing the order string on to the
 * chosen activity. The callback_id extra selects a callback from ActivityCallbackManager, which is
 * stored in the static CallbackData.payCallback so the payment pages can report the outcome. The
 * payinfo extra holds the order string, which RkPayInfo parses. Leaving through the back button's
 * dialog or the back key calls onCancel on that callback. A "closePayAct" broadcast, which a
 * payment page sends when it ends, closes this screen as well.
 */
package com.valtaren.platform.android.apis;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valtaren.data.CallbackData;
import com.valtaren.platform.android.pay.RkPayInfo;
import com.valtaren.platform.android.utils.FindViewByIdUtils;
import com.valtaren.net.AppLog;
import com.valtaren.platform.android.utils.ResourceUtils;

public class PayActivity extends AbsBaseActivity {
	public final  String TAG = PayActivity.class.getSimpleName();
	private TextView pay_user_con;
	private TextView money;
	private TextView project_name;
	private Button payback;
	private Button rb_ali_btn;
	private Button rb_mo9_btn;
	private View view;
	private RkPayInfo payinfo;
	private String orderInfo;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(this);
        // The layout is looked up by name at run time, as are the view ids in initView.
        view = inflater.inflate(FindViewByIdUtils.getLayout(this, "valtaren_pay_view"),null);
        setContentView(view);
        // initView must run first, because initData writes into the TextViews it finds.
        initView();
        initData();
        IntentFilter filter = new IntentFilter();
	    filter.addAction("closePayAct");
	    // The receiver lives from here until onDestroy and lets RKAliPayActivity close this screen
	    // when it ends.
	    registerReceiver(closePayActReceiver, filter);
	}

	/**
	 * 获取布局资源id
	 */
	public int getLayout(String name) {
		// getIdentifier returns 0 when no resource has that name.
		return getResources().getIdentifier(name, "layout", getPackageName());
	}

	/**
	 * 取出支付回调并显示订单信息
	 */
	private void initData() {
		// Without the extra, the id is 0. Whatever removeCallback returns for the id, possibly
		// null, overwrites CallbackData.payCallback.
		long callback_id = getIntent().getLongExtra("callback_id", 0);
		CallbackData.payCallback = ActivityCallbackManager.removeCallback(callback_id);
		if(CallbackData.payCallback == null){
			AppLog.e(TAG, "payCallback是空 ");
		}else{
			AppLog.e(TAG, "payCallback不是空 ");
		}

		orderInfo = getIntent().getStringExtra("payinfo");
		payinfo = new RkPayInfo(orderInfo);
		// UriHelper.currentUser must already be set, as LoginUtil.saveUser does, or this line
		// throws.
		pay_user_con.setText(UriHelper.currentUser.getUserName());
		money.setText(payinfo.getPrice());
		project_name.setText(payinfo.getProName());
	}

	private BroadcastReceiver closePayActReceiver = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("closePayAct")){
				finish();
			}
		};
	};

	/**
	 * 获取资源id
	 */
	public int getId(String name) {
		return getResources().getIdentifier(name, "id", getPackageName());
	}

	/**
	 * @Name: initView
	 * @Description: view初始化
	 * @Return: void
	 */
	private void initView() {

		pay_user_con = (TextView) view.findViewById(getId("pay_user_con"));
		money = (TextView) view.findViewById(getId("money_show"));
		project_name = (TextView) view.findViewById(getId("prodcut_name"));
		payback = (Button)view.findViewById(getId("back_btn"));
		rb_ali_btn = (Button)view.findViewById(getId("rb_ali_btn"));
		rb_mo9_btn = (Button)view.findViewById(getId("rb_mo9_btn"));
		// The rb_ali_btn button stays visible only when alipay equals "1", and rb_mo9_btn only
		// when mo9pay equals "2".
		if(!HttpConstants.alipay.equals("1")){
			rb_ali_btn.setVisibility(View.GONE);
		}
		if(!HttpConstants.mo9pay.equals("2")){
			rb_mo9_btn.setVisibility(View.GONE);
		}
		rb_ali_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayActivity.this, RKAliPayActivity.class);
				intent.putExtra("orderInfo", orderInfo);
				startActivity(intent);
			}
		});
		rb_mo9_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayActivity.this, RKMo9Activity.class);
				intent.putExtra("orderInfo", orderInfo);
				startActivity(intent);
			}
		});
		payback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Back asks for confirmation first. Confirming finishes the screen and cancels the
				// payment, while the negative button only closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(PayActivity.this);

				builder.setTitle(ResourceUtils.getStringId(
						"areyoupay", PayActivity.this));

				builder.setPositiveButton(ResourceUtils.getStringId(
						"valtaren_ensure", PayActivity.this),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
								CallbackData.payCallback
										.onCancel();
							}
						});

				builder.setNegativeButton(ResourceUtils.getString(
						"cancel", PayActivity.this),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.create().show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver is removed before the activity
		// goes away.
		unregisterReceiver(closePayActReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// On its first event, the back key cancels the stored pay callback and finishes the
		// screen. CallbackData.payCallback must be non-null here.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			CallbackData.payCallback.onCancel();
			finish();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
