/*
 * Shows account-detail records, one row each, with the record name, start date and amount. Two
 * icons are chosen per row from recordSubType and recordType. notifyData swaps in a new list and
 * redraws, but ignores null. Rows are reused through a ViewHolder kept in the view's tag, which
 * holds the five child views found when the row is first inflated.
 */
package com.tordalor.playmate.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.net.parse.PlaymateAccountDetailParseEntity;

import java.util.List;

public class ListAdapter extends BaseAdapter {
    Context context;
    /**
     * Held by reference; the activity appends to this same list and then passes it back through
     * notifyData.
     */
    List<PlaymateAccountDetailParseEntity.PlaymateDetailEntity> data;

    public ListAdapter(Context context , List<PlaymateAccountDetailParseEntity.PlaymateDetailEntity> data)
    {
        this.context = context;
        this.data = data;
    }

    /**
     * A null argument is ignored, so the current list stays on screen; any other list replaces it
     * and the rows redraw.
     */
    public void notifyData(List<PlaymateAccountDetailParseEntity.PlaymateDetailEntity> data)
    {
        if(data != null)
        {
            this.data = data;
            notifyDataSetChanged();
        }
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
       ViewHolder viewHolder = null;
        // When no recycled row exists, the layout is inflated and its five children are found once
        // and stored in the tag.
        if(view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.playmate_detail_item,null);
            viewHolder = new ViewHolder();
            viewHolder.titleTv = (TextView)view.findViewById(R.id.titleTv);
            viewHolder.payMoneyTv = (TextView)view.findViewById(R.id.payMoneyTv);
            viewHolder.timeTv = (TextView)view.findViewById(R.id.timeTv);
            viewHolder.titleIv = (ImageView)view.findViewById(R.id.titleIv);
            viewHolder.orderIv = (ImageView)view.findViewById(R.id.orderIv);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)view.getTag();
        }

        // getItem returns the element at this position, which is cast back to the record type.
        PlaymateAccountDetailParseEntity.PlaymateDetailEntity detailEntity = (PlaymateAccountDetailParseEntity.PlaymateDetailEntity)getItem(i);

        viewHolder.titleTv.setText(detailEntity.recordName);
        viewHolder.timeTv.setText(detailEntity.startDate);
        // Converts the amount to text so setText receives a CharSequence; a plain int argument
        // would instead be read as a string resource id.
        viewHolder.payMoneyTv.setText(detailEntity.money+"");

        // Only subtypes 0, 1 and 2 set an icon. For any other value the icon is left as it was, so
        // a recycled row shows whatever the previous row had.
        if(detailEntity.recordSubType == 0)
        {
            viewHolder.titleIv.setImageResource(R.drawable.icon_assignation_order);
        }
        else if(detailEntity.recordSubType == 1)
        {
            viewHolder.titleIv.setImageResource(R.drawable.icon_get_order);
        }
        else if(detailEntity.recordSubType == 2)
        {
            viewHolder.titleIv.setImageResource(R.drawable.icon_put_order);
        }


        // The same three-way mapping applies to recordType; values outside 0 to 2 likewise leave
        // the status icon unchanged.
        if(detailEntity.recordType == 0)
        {
            viewHolder.orderIv.setImageResource(R.drawable.icon_invitation_order_success);
        }
        else if(detailEntity.recordType == 1)
        {
            viewHolder.orderIv.setImageResource(R.drawable.icon_order_progress);
        }
        else if(detailEntity.recordType == 2)
        {
            viewHolder.orderIv.setImageResource(R.drawable.icon_invitation_order_finish);
        }

        return view;
    }


    class ViewHolder
    {
        TextView titleTv,payMoneyTv,timeTv;
        ImageView titleIv,orderIv;
    }


}
