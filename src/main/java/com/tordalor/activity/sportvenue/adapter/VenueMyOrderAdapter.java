/*
 * Lists the slots the user has picked as order lines, each showing place name, date with weekday,
 * time range, two prices and a delete icon. The adapter is the delete icon's click listener. A tap
 * removes that slot from the list, redraws, and calls the SpOnClickListener so the owner can react
 * to the shorter list.
 */
package com.tordalor.activity.sportvenue.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.common.tools.DateTime;
import com.tordalor.listener.SpOnClickListener;
import com.tordalor.net.parse.user.VenueBookItem;

import java.util.ArrayList;

public class VenueMyOrderAdapter extends BaseAdapter implements  View.OnClickListener {

    /**
     * changeData stores the caller's list reference, so a delete here removes the item from that
     * same list.
     */
    private ArrayList<VenueBookItem> items=new ArrayList<>();
    SpOnClickListener listener;
    private Context context;

    public VenueMyOrderAdapter(Context context) {
        this.context=context;
    }

    /**
     * Does not notify; the new list appears on the next redraw, such as after a delete or a notify
     * from the caller.
     */
    public void changeData(   ArrayList<VenueBookItem> items){
        this.items=items;

    }
    @Override
    public int getCount() {
        return items.size();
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
            convertView= LayoutInflater.from(context).inflate(R.layout.venue_book_details_item,null);
            holder.tvday= (TextView) convertView.findViewById(R.id.sparring_choice_order_item_day);
            holder.tvprice= (TextView) convertView.findViewById(R.id.sparring_choice_order_item_price);
            holder.iv=(ImageView) convertView.findViewById(R.id.sparring_choice_order_item_iv);
            holder.tvtime= (TextView) convertView.findViewById(R.id.sparring_choice_order_item_time);
            holder.originalTv= (TextView) convertView.findViewById(R.id.sparring_choice_order_item_original_price);
            holder.placeName= (TextView) convertView.findViewById(R.id.sparring_choice_order_item_placeName);

            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        VenueBookItem item = items.get(position);
        // Index 0 shows the bare place name; otherwise the index is appended, so "A" with index 2
        // shows "A2".
        if(item.index==0) holder.placeName.setText(item.placeName);
        else holder.placeName.setText(item.placeName+item.index);
        holder.placeName.setBackgroundResource(R.drawable.icon_book_color1);
        holder.tvday.setText(DateTime.getdays(item.startTime)+" "+DateTime.getWeekOfDate(item.startTime));
        holder.tvtime.setText(DateTime.gethourTwo(item.startTime,item.endTime));
        // When the two prices differ, tvprice is struck through. setFlags here replaces all paint
        // flags with the strike flag alone, while the else branch clears only the strike bit. The
        // else branch is needed because a recycled row may still be struck through.
        if(item.originalPrice!=item.price) holder.tvprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        else holder.tvprice.getPaint().setFlags(holder.tvprice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        // tvprice shows originalPrice and originalTv shows price, both truncated to whole numbers
        // with a "元" suffix.
        holder.tvprice.setText((int)item.originalPrice+"元");
        holder.originalTv.setText((int)item.price+"元");
        holder.iv.setOnClickListener(this);
        // The tag carries the slot to onClick, so it is refreshed on every bind of a recycled row.
        holder.iv.setTag(item);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sparring_choice_order_item_iv:
                VenueBookItem item = (VenueBookItem) v.getTag();
                // List.remove(Object) removes the first element equal to the tagged item, then the
                // redraw and listener call follow.
                items.remove(item);
                notifyDataSetChanged();
                if(listener!=null) listener.OnClick();

                break;

        }
    }

    class ViewHolder {
        TextView tvday;
        TextView tvprice;
        ImageView iv;
        TextView tvtime;
        TextView originalTv;
        TextView placeName;
    }

    public void setListener(SpOnClickListener listener) {
        this.listener = listener;
    }
}
