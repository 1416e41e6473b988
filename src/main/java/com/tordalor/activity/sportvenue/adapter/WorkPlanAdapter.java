/*
 * Adapts a list of bookable time slots for one venue, showing each slot's start hour and price,
 * with chosen slots highlighted in blue. The owner fills it through changeData and may register a
 * listener through setListener. A tap on a free slot (status 0) flips its chosen flag, redraws and
 * tells the listener the place name; a tap on a slot with status 3 opens the venue's details
 * screen instead. The selection state lives on the VenueBookItem objects themselves, so it
 * persists across redraws and is shared with whoever holds the same list.
 */
package com.tordalor.activity.sportvenue.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.activity.sportvenue.VenueDetailsActivity;
import com.tordalor.common.tools.DateTime;
import com.tordalor.listener.VenueBookOnClickListener;
import com.tordalor.net.parse.MainListItem.MainListItem;
import com.tordalor.net.parse.user.VenueBookItem;

import java.util.ArrayList;

public class WorkPlanAdapter extends BaseAdapter implements View.OnClickListener{
	private ArrayList<VenueBookItem> venueBookItems;
	private Context context;
	VenueBookOnClickListener listener;
	private String placeName;
	/**
	 * Starts with an empty list, so getCount returns 0 until changeData supplies slots.
	 */
	public WorkPlanAdapter(Context context){
		this.context=context;
		venueBookItems=new ArrayList<VenueBookItem>();
	}
	/**
	 * Replaces the list reference without redrawing; the caller must call notifyDataSetChanged for
	 * the new slots to show.
	 */
	public void changeData(ArrayList<VenueBookItem> venueBookItems,String placeName){
		this.venueBookItems=venueBookItems;
		this.placeName=placeName;
	}
	@Override
	public int getCount() {
		return venueBookItems.size();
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
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.venue_book_details_item_item, null);
			holder.tvtime=(TextView)convertView.findViewById(R.id.venue_book_details_item_item_time);
			holder.tvprice=(TextView)convertView.findViewById(R.id.venue_book_details_item_item_price);
			holder.ll=(LinearLayout)convertView.findViewById(R.id.venue_book_details_item_item_ll);
			holder.tv=(TextView)convertView.findViewById(R.id.venue_book_details_item_item_tv);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
        final VenueBookItem venueBookItem=venueBookItems.get(position);
        
        holder.tvtime.setText(DateTime.gethour(venueBookItem.startTime));
        // One shared listener serves all rows; the slot is found through the tag set next, which
        // each bind overwrites so recycled rows point at their current item.
        holder.ll.setOnClickListener(this);
        holder.ll.setTag(venueBookItem);
        // The int cast drops any fraction, so a price of 59.9 is shown as 59.
        holder.tvprice.setText((int) venueBookItem.price+"");
        holder.tv.setVisibility(View.VISIBLE);
        // Colours are set in both branches because a recycled row may carry the other state's
        // colours.
        if(venueBookItem.isChoice){
        	holder.ll.setBackgroundColor(context.getResources().getColor(R.color.blue));
        	holder.tvprice.setTextColor(context.getResources().getColor(R.color.white));
        	holder.tvtime.setTextColor(context.getResources().getColor(R.color.white));
        	holder.tv.setTextColor(context.getResources().getColor(R.color.white));
        }else{
        	holder.ll.setBackgroundColor(0xfffffff);
        	holder.tvprice.setTextColor(context.getResources().getColor(R.color.nine));
        	holder.tvtime.setTextColor(context.getResources().getColor(R.color.nine));
        	holder.tv.setTextColor(context.getResources().getColor(R.color.nine));
        }
		return convertView;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.venue_book_details_item_item_ll:
			VenueBookItem venueBookItem=(VenueBookItem)v.getTag();
			// Only status 0 and status 3 act; taps on slots with any other status are ignored.
			if(venueBookItem.status==0){
				venueBookItem.isChoice=!venueBookItem.isChoice;
				notifyDataSetChanged();
				if(listener!=null){
					// The listener receives only the place name, so it must read the isChoice
					// flags from the items to learn which slots are now chosen.
					listener.onClick(placeName);
				}
			}else if(venueBookItem.status==3){
				Intent intent=new Intent(context,VenueDetailsActivity.class);
				MainListItem listItem=new MainListItem();
	            // Ids are turned into strings because the details screen takes a serialized
	            // MainListItem under the key listItem.
	            listItem.stadiumId=""+venueBookItem.stadiumId;
	            listItem.productId=""+venueBookItem.productId;
	            Bundle bundle = new Bundle();
	            bundle.putSerializable("listItem", listItem);
	            intent.putExtras(bundle);
				context.startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	public void setListener(VenueBookOnClickListener listener){
		this.listener=listener;
		
	}
	class ViewHolder{
		TextView tvtime,tvprice,tv;
		LinearLayout ll;
	}
}
