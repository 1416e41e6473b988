/*
 * Renders one row of booking time slots, one cell per VenueBookItem, and handles taps on those
 * cells. changeData swaps in the slot list and place name, and getView binds each slot's start
 * hour, its price or status label, and colours that depend on status. The adapter is itself the
 * click listener for tappable cells. Tapping a bookable slot flips isChoice on the shared item
 * object, so the selection survives rebinding, and reports the place name to the registered
 * VenueBookOnClickListener. Tapping an auction slot opens VenueDetailsActivity instead.
 */
package com.tordalor.activity.sportvenue.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.activity.sportvenue.VenueDetailsActivity;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.common.tools.DateTime;
import com.tordalor.listener.VenueBookOnClickListener;
import com.tordalor.net.parse.MainListItem.MainListItem;
import com.tordalor.net.parse.user.VenueBookItem;

import java.util.ArrayList;

public class VenueBookRightAdapter extends BaseAdapter implements View.OnClickListener {


    /**
     * Starts empty so getCount returns 0 before changeData runs. changeData stores the caller's
     * list reference, so isChoice toggled here changes the caller's objects.
     */
    private ArrayList<VenueBookItem> venueBookItems = new ArrayList<>();
    private Context context;
    /**
     * When true, selected bookable slots still use the unselected colours. Tapping still toggles
     * isChoice and calls the listener.
     */
    private boolean isBook;
    /**
     * Handed to the listener on each bookable-slot tap, so the receiver can tell which place's row
     * changed.
     */
    private String placeName;
    VenueBookOnClickListener listener;
    /**
     * Cell width in pixels, computed once in the constructor and applied to every cell in getView.
     */
    int basewith;

    public VenueBookRightAdapter(Context context, boolean isBook) {
        this.context = context;
        this.isBook = isBook;
        // Subtracts a seventh of (screen width minus 6dp) from the screen width, then divides by
        // 4.5. For example, on a 1080 px screen where 6dp is 18 px: 1080 minus about 151.7 is
        // about 928, and 928 / 4.5 gives about 206 px per cell.
        basewith = (int) ((AppInfoUtils.get().screenWidth - (AppInfoUtils.get().screenWidth - AppInfoUtils.get().convertDip2Px(6)) / 7) / 4.5);


    }

    /**
     * Both fields are set before notifying, so the redraw and any later tap see the new list and
     * place name together.
     */
    public void changeData(ArrayList<VenueBookItem> venueBookItems,String placeName) {
        this.venueBookItems = venueBookItems;
        this.placeName=placeName;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return venueBookItems.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return placeholders; getView and onClick reach slots through the
        // list and view tags instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.venue_book_details_item_item, null);
            holder.tvtime = (TextView) convertView.findViewById(R.id.venue_book_details_item_item_time);
            holder.tvprice = (TextView) convertView.findViewById(R.id.venue_book_details_item_item_price);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.venue_book_details_item_item_ll);
            holder.tv = (TextView) convertView.findViewById(R.id.venue_book_details_item_item_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position indexes venueBookItems directly, so it must be below getCount.
        final VenueBookItem item = venueBookItems.get(position);
        Log.i("item",item.status+"");
        holder.tvtime.setText(DateTime.gethour(item.startTime));
        // Each branch resets the listener, label visibility and colours, because a recycled cell
        // keeps whatever an earlier status set. A status outside 0 to 4 matches no case and leaves
        // the recycled cell's text, colours and listener unchanged.
        switch (item.status) {
            case 0://可订
                holder.ll.setOnClickListener(this);
                // onClick reads this tag to find the slot, so every branch that attaches the
                // listener also sets the tag.
                holder.ll.setTag(item);
                holder.tvprice.setText((int) item.price+"");
                holder.tv.setVisibility(View.VISIBLE);
                // isChoice is flipped in onClick; it is read here so a rebind after
                // notifyDataSetChanged keeps the highlight.
                if (item.isChoice && !isBook) {
                    holder.ll.setBackgroundColor(context.getResources().getColor(R.color.back));
                    holder.tvprice.setTextColor(context.getResources().getColor(R.color.c_two));
                    holder.tvtime.setTextColor(context.getResources().getColor(R.color.c_two));
                    holder.tv.setTextColor(context.getResources().getColor(R.color.c_two));
                } else {
                    holder.ll.setBackgroundColor(0x0FFFFFFF);
                    holder.tvprice.setTextColor(context.getResources().getColor(R.color.nine));
                    holder.tvtime.setTextColor(context.getResources().getColor(R.color.nine));
                    holder.tv.setTextColor(context.getResources().getColor(R.color.nine));
                }

                break;
            case 1://不可订
                // Clearing the listener stops a recycled cell from firing with an earlier slot's
                // tag, which this branch does not replace.
                holder.ll.setOnClickListener(null);
                holder.tv.setVisibility(View.GONE);
                holder.tvprice.setText("不可订");
                holder.ll.setBackgroundColor(context.getResources().getColor(R.color.back));
                holder.tvprice.setTextColor(context.getResources().getColor(R.color.gray_money));
                holder.tvtime.setTextColor(context.getResources().getColor(R.color.gray_money));
                break;
            case 2://已预订
                holder.ll.setOnClickListener(null);
                holder.tv.setVisibility(View.GONE);
                holder.tvprice.setText("已预订");
                holder.ll.setBackgroundColor(context.getResources().getColor(R.color.c_two));
                holder.tvprice.setTextColor(context.getResources().getColor(R.color.yellow));
                holder.tvtime.setTextColor(context.getResources().getColor(R.color.yellow));
                break;
            case 3://竞拍中
                holder.ll.setOnClickListener(this);
                holder.tv.setVisibility(View.GONE);
                holder.tvprice.setText("竞拍中");
                holder.ll.setTag(item);
                holder.ll.setBackgroundColor(context.getResources().getColor(R.color.venue_book_red));
                holder.tvprice.setTextColor(context.getResources().getColor(R.color.white));
                holder.tvtime.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case 4://待竞拍
                holder.ll.setOnClickListener(this);
                holder.tv.setVisibility(View.GONE);
                holder.tvprice.setText("待竞拍");
                holder.ll.setTag(item);
                holder.ll.setBackgroundColor(0xFFF17763);
                holder.tvprice.setTextColor(context.getResources().getColor(R.color.white));
                holder.tvtime.setTextColor(context.getResources().getColor(R.color.white));
                break;

        }
        // Every cell gets the fixed size basewith by 49dp, reapplied on each bind.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(basewith, AppInfoUtils.get().convertDip2Px(49));
        convertView.setLayoutParams(params);
        return convertView;
    }

    class ViewHolder {
        LinearLayout ll;
        TextView tvtime;
        TextView tv;
        TextView tvprice;
    }

    @Override
    public void onClick(View v) {
        // Only the slot cell registers this adapter as its listener, so any other id does nothing.
        switch (v.getId()) {
            case R.id.venue_book_details_item_item_ll:
                VenueBookItem item = (VenueBookItem) v.getTag();

                // The tapped view is recoloured at once, and the following notify makes every row
                // rebind from the updated isChoice.
                if (item.status == 0) {
                    item.isChoice = !item.isChoice;
                    TextView tvtime = (TextView) v.findViewById(R.id.venue_book_details_item_item_time);
                    TextView tvprice = (TextView) v.findViewById(R.id.venue_book_details_item_item_price);
                    TextView tv = (TextView) v.findViewById(R.id.venue_book_details_item_item_tv);
                    if (item.isChoice && !isBook) {
                        v.setBackgroundColor(context.getResources().getColor(R.color.back));
                        tvprice.setTextColor(context.getResources().getColor(R.color.c_two));
                        tvtime.setTextColor(context.getResources().getColor(R.color.c_two));
                        tv.setTextColor(context.getResources().getColor(R.color.c_two));
                    } else {
                        v.setBackgroundColor(0x0FFFFFFF);
                        tvprice.setTextColor(context.getResources().getColor(R.color.nine));
                        tvtime.setTextColor(context.getResources().getColor(R.color.nine));
                        tv.setTextColor(context.getResources().getColor(R.color.nine));

                    }
                    this.notifyDataSetChanged();
                    // The listener is optional and receives only the place name, not the slot; it
                    // must read isChoice from the items to know what is selected.
                    if (listener != null) listener.onClick(placeName);

                } else if (item.status == 3 || item.status == 4) {
                    //打开场馆详情
                    Intent intent = new Intent(context, VenueDetailsActivity.class);
                    // The details screen receives a MainListItem carrying only stadiumId and
                    // productId, both turned into strings, under the extra key "listItem".
                    MainListItem listItem = new MainListItem();
                    listItem.stadiumId = item.stadiumId+"";
                    listItem.productId=item.productId+"";
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("listItem", listItem);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }


                break;

        }
    }

    /**
     * May be called at any time; taps before this call only toggle selection and notify nobody.
     */
    public void setListener(VenueBookOnClickListener listener) {
        this.listener = listener;
    }
}
