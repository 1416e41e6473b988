/*
 * Binds the booked court slots of a venue order to list rows, showing a court label and a
 * usage-time line built from each item's start and end times. changeData swaps in the caller's
 * list and refreshes the views. getView reuses recycled rows through a ViewHolder stored in the
 * view tag.
 */
package com.tordalor.activity.order;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.common.tools.DateTime;
import com.tordalor.net.parse.VenueInfo.VenueOrderItem;
import com.tordalor.ui.selfView.FieldView;

import java.util.ArrayList;

public class VenueOrderDetailsAdapter extends BaseAdapter {
    /**
     * Starts empty so the list can be shown before data arrives; changeData replaces it with the
     * caller's list.
     */
    private ArrayList<VenueOrderItem> venueOrderItems = new ArrayList<VenueOrderItem>();
    private Context context;

    public VenueOrderDetailsAdapter(Context context) {
        this.context = context;
    }

    public void changeData(ArrayList<VenueOrderItem> venueOrderItems) {
        this.venueOrderItems = venueOrderItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There is no null check here, so changeData must be given a non-null list.
        return venueOrderItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Neither the item nor the id is exposed; rows are built straight from venueOrderItems by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.venue_order_details_item, null);
            holder.fieldView = (FieldView) convertView.findViewById(R.id.venue_order_details_item_fieldView);
            holder.tvtime = (TextView) convertView.findViewById(R.id.venue_order_details_item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VenueOrderItem item = venueOrderItems.get(position);

        // Both text colours are set to green on every bind.
        holder.fieldView.setTextColor(context.getResources().getColor(R.color.green), context.getResources().getColor(R.color.green));

        // The court number is appended only when it is positive: name "A" with courtNo 3 gives
        // "A3", while courtNo 0 shows the name alone.
        if (item.courtNo > 0) {
            holder.fieldView.setText(item.courtName + item.courtNo);
        } else {
            holder.fieldView.setText(item.courtName);
        }

        // The time range uses both start and end times, while the day and weekday come from the
        // start time only.
        String hour = DateTime.gethourTwo(item.startTime, item.endTime);
        String day = DateTime.getdays(item.startTime);
        String weekDay = DateTime.getWeekOfDate(item.startTime);

        weekDay = "使用时段:" + day + " " + weekDay;


        // The order_item string is filled with the date line and the time range, then parsed as
        // HTML, so any markup in that resource is rendered.
        holder.tvtime.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.order_item), weekDay, hour)));
        return convertView;
    }

    class ViewHolder {
        FieldView fieldView;
        TextView tvtime;
    }
}
