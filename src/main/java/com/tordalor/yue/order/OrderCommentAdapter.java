/*
 * Builds the comment rows for the order screen from a list of entries it shares with
 * InvitationOrderActivity, which calls getView directly for each row. The rating listener and
 * MyWatcher write the user's stars and typed text back into those same entry objects, which the
 * activity later uploads. Each entry's type field is reported as its view type, yet every type
 * ends up with one row layout.
 */
package com.tordalor.yue.order;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tordalor.R;
import com.tordalor.net.parse.InvitationOrderParseEntity;
import com.tordalor.net.request.SpImageLoader;

import java.util.List;

public class OrderCommentAdapter extends BaseAdapter {
	Context context;
	/**
	 * Replaced only through notifyData, and only by a non-null list.
	 */
	public List<InvitationOrderParseEntity.InvitationOrderEntity> data;
	ImageLoader imageLoader;

	public OrderCommentAdapter(Context context, List<InvitationOrderParseEntity.InvitationOrderEntity> data) {
		this.context = context;
		this.data = data;
		imageLoader = SpImageLoader.get().getImageLoader();
	}

	public void notifyData(List<InvitationOrderParseEntity.InvitationOrderEntity> data) {
		// A null list is ignored and the previous list is kept.
		if (data != null) {
			this.data = data;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Returns 0 while the list is null, so the adapter can be built before any data exists.
		return data == null ? 0 : data.size();
	}

	@Override
	public InvitationOrderParseEntity.InvitationOrderEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		// Android adapter views require this value to be below getViewTypeCount, which is 5.
		return getItem(position).type;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final InvitationOrderParseEntity.InvitationOrderEntity invitationOrderEntity = getItem(position);
		ViewHolder holder;
		// A row is inflated only when no recycled view is given; initBottomCommit always passes
		// null, so it always takes this branch.
		if (convertView == null) {
			Log.i("OrderCommentAdapter", "convertView=null");
			holder = new ViewHolder();
			// Every entry gets the OverPay row.
			switch (OrderType.getType(getItemViewType(position))) {
			default:
			case OverPay:
				convertView = LayoutInflater.from(context).inflate(R.layout.invitation_order_list_item_success, null);

				holder.imgIV = (SimpleDraweeView) convertView.findViewById(R.id.imgIV);

				holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);

				holder.detailTv = (TextView) convertView.findViewById(R.id.detailTv);

				holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);

				holder.moneyTv = (TextView) convertView.findViewById(R.id.moneyTv);

				holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);

				holder.commentTv = (TextView) convertView.findViewById(R.id.commentTv);

				holder.writeCommentEv = (EditText) convertView.findViewById(R.id.writeCommentEv);
				// The watcher keeps the position it was created with and writes into whatever
				// entry sits at that index of the current list on each edit.
				holder.writeCommentEv.addTextChangedListener(new MyWatcher(position));

				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only configured when a layout has filled ratingBar: whole-star steps and five stars. The
		// star picked is written into the entry that upLoadComment sends.
		if (holder.ratingBar != null) {
			holder.ratingBar.setStepSize(1);
			holder.ratingBar.setNumStars(5);
			holder.ratingBar.setRating(invitationOrderEntity.rate);
			holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					// The cast drops any fraction; with a step size of 1 the rating is already a
					// whole number from 0 to 5.
					invitationOrderEntity.rate = (int) rating;
				}
			});
		}
		Uri imgUri = Uri.parse(invitationOrderEntity.headImgUrl);
		holder.imgIV.setImageURI(imgUri);
		// The default retry and failure images are set only when the view has no hierarchy yet.
		if (holder.imgIV.getHierarchy() == null) {
			GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources()).setRetryImage(context.getResources().getDrawable(R.drawable.bg_default))
					.setFailureImage(context.getResources().getDrawable(R.drawable.bg_default)).build();
			holder.imgIV.setHierarchy(hierarchy);
		}
		switch (OrderType.getType(getItemViewType(position))) {
		default:
		case OverPay:
			holder.nameTv.setText(invitationOrderEntity.nick);
			// For example, teachYears 3 and price 80 give "3年教龄  80元/小时".
			holder.detailTv.setText(invitationOrderEntity.teachYears + "年教龄  " + invitationOrderEntity.price + "元/小时");
			holder.moneyTv.setText(invitationOrderEntity.price + "");
			// Shows the booked hours, such as "消费:(x2小时)" for 2 hours.
			holder.timeTv.setText("消费:(x" + invitationOrderEntity.hour + "小时)");
			holder.commentTv.setText(invitationOrderEntity.content);
			break;
		}
		return convertView;
	}

	class ViewHolder {
		SimpleDraweeView imgIV;
		TextView nameTv;
		TextView detailTv;
		TextView timeTv;
		TextView moneyTv;
		RatingBar ratingBar;
		TextView commentTv;
		EditText writeCommentEv;
	}

	/**
	 * Only afterTextChanged acts: it stores the full current text as the entry's content,
	 * replacing the previous value.
	 */
	class MyWatcher implements TextWatcher {
		int position = 0;

		public MyWatcher(int position) {
			this.position = position;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			getItem(position).content = s.toString();
		}
	}
}
