package com.tordalor.activity.sportvenue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.net.parse.VenueInfo.VenueBook;

import java.util.ArrayList;

/**
 * Left column of the booking grid: one cell per court, its name and number, in the court's
 * colour, beside that court's row of time slots from VenueBookRightAdapter.
 */
public class VenueBookLeftAdapter extends BaseAdapter {

    private ArrayList<VenueBook> venueBooks = new ArrayList<>();
    private Context context;

    public VenueBookLeftAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps a reference to the caller's list. A null list makes getCount throw.
     */
    public void changeData(ArrayList<VenueBook> venueBooks) {
        this.venueBooks = venueBooks;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return venueBooks.size();
    }

    @Override
    public Object getItem(int position) {
        return venueBooks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.venue_book_left_item, null);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.venue_book_left_item_ll);
            holder.tvName = (TextView) convertView.findViewById(R.id.venue_book_left_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        VenueBook venueBook = venueBooks.get(position);
        // The booking page numbers the courts of one kind (position 1, 2, ... when count > 1).
        holder.tvName.setText(venueBook.count > 1 && venueBook.position > 0
                ? venueBook.courtName + venueBook.position : venueBook.courtName);
        holder.ll.setBackgroundColor(venueBook.color);
        // 49dp plus a 1dp gap matches the right cells, so each court is one 50dp row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                AppInfoUtils.get().convertDip2Px(49));
        params.bottomMargin = AppInfoUtils.get().convertDip2Px(1);
        convertView.setLayoutParams(params);
        return convertView;
    }

    class ViewHolder {
        LinearLayout ll;
        TextView tvName;
    }
}
