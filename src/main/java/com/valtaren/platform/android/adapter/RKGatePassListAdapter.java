/*
 * Adapter for a fixed three-row menu whose rows are reset password, bind third-party accounts and
 * bind mobile number, with labels loaded by resource name through ResourceUtils. getView inflates
 * a row only when no recycled view is supplied, caching its child views in a ViewHolder tag, and
 * bindView then fills that holder by position. Row text is looked up again in bindView rather than
 * read from list, so list only serves getItem.
 */
package com.valtaren.platform.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtaren.platform.android.utils.ResourceUtils;

import java.util.ArrayList;

public class RKGatePassListAdapter extends BaseAdapter{
	private Activity activity;
	private ArrayList<String> list;

	public RKGatePassListAdapter(Activity activity) {
		this.activity = activity;
		list = new ArrayList<String>();
		list.add(ResourceUtils.getString("resetpassword", activity));
		list.add(ResourceUtils.getString("bindingthirdpartyaccounts", activity));
		list.add(ResourceUtils.getString("bindmobelnumber", activity));
	}

	@Override
	public int getCount() {
		// Hard-coded to match the three entries added in the constructor; adding a row means
		// changing both this count and the branches in bindView.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = getItemView();
		bindView(position, convertView);
		return convertView;
	}

	/**
	 * Inflates the row layout with a null parent and stores the four looked-up child views in a
	 * ViewHolder set as the tag, which bindView later reads back.
	 */
	private View getItemView() {
		View v = LayoutInflater
				.from(activity)
				.inflate(
						ResourceUtils.getLayout(
								"valtaren_activity_gatepass_list_item", activity),
						null);
		ImageView img = (ImageView) v.findViewById(ResourceUtils.getId(
				"imageView1", activity));
		TextView txt = (TextView) v.findViewById(ResourceUtils.getId(
				"textView1", activity));
		TextView txt1 = (TextView) v.findViewById(ResourceUtils.getId(
				"textView2", activity));
		ImageView arrow = (ImageView) v.findViewById(ResourceUtils.getId(
				"imageView2", activity));
		ViewHolder vh = new ViewHolder(img, txt, txt1, arrow);
		v.setTag(vh);
		return v;
	}

	private void bindView(int position, View convertView) {
		ViewHolder vh = (ViewHolder) convertView.getTag();
		if (vh != null) {
			// Cleared first because a recycled row that last showed position 2 would otherwise
			// keep its subtitle.
			vh.txt1.setText("");
			if (position == 0) { // 重置密码
				vh.img.setVisibility(View.INVISIBLE);
				vh.txt.setText(ResourceUtils.getString("resetpassword", activity));
			} else if (position == 1) { // 绑定第三方账号
				vh.img.setVisibility(View.VISIBLE);
				vh.txt.setText(ResourceUtils
						.getString("bindingthirdpartyaccounts", activity)
						+ "("
						+ ResourceUtils.getString("staytuned", activity)
						+ ")");
			} else if (position == 2) { // 绑定手机号码
				vh.img.setVisibility(View.VISIBLE);
				vh.txt.setText(ResourceUtils.getString("bindmobelnumber", activity));
				vh.txt1.setText(ResourceUtils
						.getString("nobindmobelnumber", activity));
			}
		}
	}

	private class ViewHolder {
		public ImageView arrow;
		public ImageView img;
		public TextView txt;
		public TextView txt1;

		public ViewHolder(ImageView img, TextView txt, TextView txt1,
				ImageView arrow) {
			this.img = img;
			this.txt = txt;
			this.txt1 = txt1;
			this.arrow = arrow;
		}

	}
}
