/*
 * Binds account records to rows showing name, amount, time and status, and picks the colour, arrow
 * and click action from each record's recordType. The owning screen passes in the whole list
 * through changeData, and getView reads from that same list by position. Rows are recycled, so
 * every field set for one record is set again for the next.
 */
package com.tordalor.activity.account;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.activity.sportvenue.VenueOrderDetailsActivity;
import com.tordalor.common.tools.DateTime;
import com.tordalor.net.parse.Account.AccountDetailsInfo;

import java.util.ArrayList;

public class AccountDetailsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so getCount returns 0 before the first changeData call.
	 */
	private ArrayList<AccountDetailsInfo.AccountDetails> accountDetails =  new ArrayList<AccountDetailsInfo.AccountDetails>();

	public AccountDetailsAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 改变資料
	 * @param accountDetails
	 */
	public void changeData(ArrayList<AccountDetailsInfo.AccountDetails> accountDetails){
		// Keeps the caller's list itself, not a copy, so records the caller adds later appear
		// after the next notifyDataSetChanged.
		this.accountDetails = accountDetails;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return accountDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and searched for its child views; a recycled row reuses the
		// holder saved in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.account_details_item, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.account_details_item_arrow);
			holder.tvname = (TextView) convertView.findViewById(R.id.account_details_item_typeName);
			holder.tvprice = (TextView) convertView.findViewById(R.id.account_details_item_price);
			holder.tvpriceTag = (TextView) convertView.findViewById(R.id.moneyTagTv);
			holder.tvstatus = (TextView) convertView.findViewById(R.id.account_details_item_status);
			holder.tvtime = (TextView) convertView.findViewById(R.id.account_details_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final AccountDetailsInfo.AccountDetails accountDetail = accountDetails.get(position);

		holder.tvtime.setText(context.getString(R.string.spending_time) + DateTime.getTimeString(accountDetail.created));

		// Only type 6 records use orderStatus (0 to 4) to pick the label; type 3 has its own
		// label, and every other type shares one fixed label.
		if (accountDetail.recordType == 6){
			switch (accountDetail.orderStatus){
				case 0:
					holder.tvstatus.setText(context.getString(R.string.spending_status)+"待付款");
					break;
				case 1:
					holder.tvstatus.setText(context.getString(R.string.spending_status)+"已成交");
					break;
				case 2:
					holder.tvstatus.setText(context.getString(R.string.spending_status)+"已过期");
					break;
				case 3:
					holder.tvstatus.setText(context.getString(R.string.spending_status)+"未成交");
					break;
				case 4:
					holder.tvstatus.setText(context.getString(R.string.spending_status)+"订场中");
					break;
			}
		}else if (accountDetail.recordType == 3){
			holder.tvstatus.setText(context.getString(R.string.spending_status)+"已成功");
		}else {
			holder.tvstatus.setText(context.getString(R.string.spending_status)+"已成交");
		}
		// The amount and its currency tag always share a colour: types 3 and 7 are green, 8 and 9
		// are blue, and 0 to 2, 4 to 6 and any unknown type are red.
		switch (accountDetail.recordType){
			case 0:
			case 1:
			case 2:
			case 4:
			case 5:
			case 6:
				holder.tvprice.setTextColor(context.getResources().getColor(R.color.red));
				holder.tvpriceTag.setTextColor(context.getResources().getColor(R.color.red));
				break;
			case 3:
			case 7:
				holder.tvprice.setTextColor(context.getResources().getColor(R.color.green));
				holder.tvpriceTag.setTextColor(context.getResources().getColor(R.color.green));
				break;
			case 8:
			case 9:
				holder.tvprice.setTextColor(context.getResources().getColor(R.color.blue_1));
				holder.tvpriceTag.setTextColor(context.getResources().getColor(R.color.blue_1));
				break;
			default:
				holder.tvprice.setTextColor(context.getResources().getColor(R.color.red));
				holder.tvpriceTag.setTextColor(context.getResources().getColor(R.color.red));
				break;
		}
		// The arrow marks rows that open details, so it is hidden for exactly the types 3, 4, 7, 8
		// and 9 that the click handler below ignores; the two lists must be changed together.
		switch (accountDetail.recordType){
			case 3:
			case 4:
			case 7:
			case 8:
			case 9:
				holder.iv.setVisibility(View.INVISIBLE);
				break;
			default:
				holder.iv.setVisibility(View.VISIBLE);
				break;
		}
		// If money has a fraction, the int cast drops it, e.g. 12.9 is shown as 12.
		holder.tvprice.setText((int)accountDetail.money+"");
		holder.tvname.setText(accountDetail.recordName);
		// A new listener is set on every bind, so a recycled row acts on the record it now shows,
		// not on the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (accountDetail.recordType == 3 || accountDetail.recordType == 4 || accountDetail.recordType == 7 || accountDetail.recordType == 8 || accountDetail.recordType == 9) {
					return;
				} else {// 订单的详情
					Intent intent = new Intent(context, VenueOrderDetailsActivity.class);
					intent.putExtra("orderId", accountDetail.orderId + "");
					intent.putExtra("stadiumId", accountDetail.stadiumId + "");
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		ImageView iv;
		TextView tvname;
		TextView tvstatus;
		TextView tvprice;
		TextView tvpriceTag;
		TextView tvtime;
	}
}
