/*
 * Builds its layout once in the constructor and rebuilds only the row list on each changeDate
 * call. Each price row is made in code from three equal-weight cells: time range, weekday price
 * and weekend price. A null entity clears both the title and the rows.
 */
package com.tordalor.activity.sportvenue.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.net.parse.VenueInfo.VenueBookPhone;
import com.tordalor.net.parse.VenueInfo.VenueBookPhoneInfo;

/**
 * One phone-booking price block: the type name, then one row per time range with its weekday and
 * weekend prices.
 */
public class VenueBookPhoneNumberItemView extends LinearLayout {

    private TextView typeTv;
    private LinearLayout list;
    private Context context;

    public VenueBookPhoneNumberItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // Inflating into this view attaches the layout as its child, so the lookups below find it.
        View view = LayoutInflater.from(context).inflate(R.layout.venue_book_phone_number_item, this);
        typeTv = (TextView) view.findViewById(R.id.venue_book_phone_number_item_type);
        list = (LinearLayout) view.findViewById(R.id.venue_book_phone_number_item_list);
    }

    /**
     * Replaces the shown rows with the entity's.
     */
    public void changeDate(VenueBookPhoneInfo.VenueBookPhoneEntity entity) {
        // Old rows are removed first, so repeated calls do not pile rows up.
        list.removeAllViews();
        if (entity == null) {
            typeTv.setText("");
            return;
        }
        typeTv.setText(entity.typeName);
        // venueBookPhones must be non-null whenever the entity is given; an empty list leaves only
        // the title.
        for (int i = 0; i < entity.venueBookPhones.size(); i++) {
            VenueBookPhone phone = entity.venueBookPhones.get(i);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            row.addView(createCell(phone.times));
            row.addView(createCell(phone.dailyPrice));
            row.addView(createCell(phone.weekendPrice));
            list.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private TextView createCell(String text) {
        TextView tv = new TextView(context);
        // Null fields become empty cells.
        tv.setText(text == null ? "" : text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(13);
        tv.setTextColor(context.getResources().getColor(R.color.six));
        // Converts 6dp to pixels: at density 2.0, 12 + 0.5 = 12.5 truncates to 12 px.
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density + 0.5f);
        tv.setPadding(0, padding, 0, padding);
        // Width 0 with weight 1 splits each row into three equal columns.
        tv.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }
}
