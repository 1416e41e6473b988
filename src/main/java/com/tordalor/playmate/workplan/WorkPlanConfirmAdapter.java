/*
 * Builds one confirmation row per VenueBookItem: court name, date with weekday, time range, and
 * either the price or an unavailable label. The list is replaced through changeData. The only data
 * the adapter serves out is the count and the row views built by getView; a ViewHolder tag saves
 * repeated view lookups when a row view is reused.
 */
package com.tordalor.playmate.workplan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.common.tools.DateTime;
import com.tordalor.net.parse.user.VenueBookItem;

import java.util.ArrayList;

public class WorkPlanConfirmAdapter extends BaseAdapter {

    private Context context;
    ArrayList<VenueBookItem> bookItems=new ArrayList<>();

    public WorkPlanConfirmAdapter(Context ctx) {
        context = ctx;
    }
    /**
     * Keeps the caller's list by reference, so changes to those items, such as isUse, appear on
     * the next getView.
     */
    public void changeData(ArrayList<VenueBookItem> bookItems){
        this.bookItems=bookItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bookItems.size();
    }

    /**
     * Rows are looked up by index inside getView, so getItem and getItemId carry no data.
     */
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
        // When convertView is null (as WorkPlanConfirmActivity always passes), a row is inflated
        // and its child views are cached in a ViewHolder tag. A reused view takes its holder from
        // the tag instead.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.work_plan_confirm_item, null);
            holder.placeNameTv = (TextView) convertView.findViewById(R.id.work_plan_confirm_placeName);
            holder.dayTv = (TextView) convertView.findViewById(R.id.work_plan_confirm_day);
            holder.timeTv = (TextView) convertView.findViewById(R.id.work_plan_confirm_time);
            holder.priceLL=(LinearLayout)convertView.findViewById(R.id.work_plan_confirm_priceLL);
            holder.priceTv = (TextView) convertView.findViewById(R.id.work_plan_confirm_price);
            holder.useTV=(TextView)convertView.findViewById(R.id.work_plan_confirm_use);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VenueBookItem venueBookItem = bookItems.get(position);
        // Both branches set both views, so a reused row never keeps the previous item's price or
        // label state.
        if (venueBookItem.isUse) {//工作计划不可用
            holder.priceLL.setVisibility(View.GONE);
            holder.useTV.setVisibility(View.VISIBLE);
        } else {
            holder.priceLL.setVisibility(View.VISIBLE);
            holder.useTV.setVisibility(View.GONE);
        }
        holder.placeNameTv.setText(venueBookItem.courtName);
        holder.priceTv.setText(venueBookItem.price+"");
        holder.timeTv.setText(DateTime.gethourTwo(venueBookItem.startTime, venueBookItem.endTime));
        // The day text is the date and the weekday of startTime, joined by a space.
        holder.dayTv.setText(DateTime.getdays(venueBookItem.startTime) + " " + DateTime.getWeekOfDate(venueBookItem.startTime));
        return convertView;
    }


    class ViewHolder {
        TextView placeNameTv;
        TextView dayTv;
        TextView timeTv;
        LinearLayout priceLL;
        TextView priceTv;
        TextView useTV;
    }
}
