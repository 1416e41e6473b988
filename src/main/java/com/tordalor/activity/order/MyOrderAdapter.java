/*
 * Binds order rows for the order list. Each row shows the stadium name, price, creation time, a
 * status icon and a stadium-type icon. MyOrderActivity hands in its order list through changeData,
 * which keeps that reference and refreshes the views. getView reuses recycled rows through a
 * ViewHolder stored in the view tag.
 */
package com.tordalor.activity.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.common.tools.CommonUtils;
import com.tordalor.net.parse.OrdersEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyOrderAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount and getView work before the first changeData; after that it is
     * whatever list the caller passed.
     */
    private List<OrdersEntity.OrderEntity> orderEntities = new ArrayList<OrdersEntity.OrderEntity>();

    private Context context;

    public MyOrderAdapter(Context context) {
        this.context = context;
    }

    public void changeData(List<OrdersEntity.OrderEntity> orderEntities) {
        // The caller's list is kept rather than copied, so rows the caller appends later appear
        // after the next notify.
        this.orderEntities = orderEntities;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so changeData(null) shows no rows.
        return orderEntities == null ? 0 : orderEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return orderEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Row views are inflated once and their child views cached in the tag; recycled rows reuse
        // that holder instead of looking views up again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_order_list_item,null);
            holder.orderNameTv = (TextView) convertView.findViewById(R.id.orderNameTv);
            holder.orderMoneyTv = (TextView) convertView.findViewById(R.id.orderMoneyTv);
            holder.orderMoneyTxv = (TextView) convertView.findViewById(R.id.orderMoneyTxv);
            holder.orderTimeTv = (TextView) convertView.findViewById(R.id.orderTimeTv);
            holder.orderTypeIv = (ImageView) convertView.findViewById(R.id.orderTypeIv);
            holder.orderStatueIv = (ImageView) convertView.findViewById(R.id.orderStatueIv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the first row gets a 4dp top gap. The others reset their padding to 0, because a
        // recycled view may have been the first row before.
        if(position == 0){
            convertView.setPadding(0, AppInfoUtils.get().convertDip2Px(4),0,0);
        }else{
            convertView.setPadding(0,0,0,0);
        }

        OrdersEntity.OrderEntity entity = orderEntities.get(position);

        holder.orderMoneyTv.setText(entity.price + "");
        holder.orderNameTv.setText(entity.stadiumName);
        Calendar calendar = Calendar.getInstance();
        // created is read as milliseconds since the epoch and printed in yyyy-MM-dd HH:mm:ss form
        // after the order-time label.
        calendar.setTimeInMillis(entity.created);
        holder.orderTimeTv.setText("下单时间:" + CommonUtils.formatDate(calendar, "yyyy-MM-dd HH:mm:ss"));

        // Statuses 0 to 4 each pick an icon. Any other value sets none, so the row keeps whatever
        // icon its recycled view already had.
        switch (entity.orderStatus) {
            case 0:
                holder.orderStatueIv.setImageResource(R.drawable.icon_order0);
                break;
            case 1:
                holder.orderStatueIv.setImageResource(R.drawable.icon_invitation_order_success);
                break;
            case 2:
                holder.orderStatueIv.setImageResource(R.drawable.icon_order2);
                break;
            case 3:
                holder.orderStatueIv.setImageResource(R.drawable.icon_order3);
                break;
            case 4:
                holder.orderStatueIv.setImageResource(R.drawable.icon_order4);
                break;
            default:
                break;
        }
        // The type icon comes from CommonUtils for the stadium type and is set on every bind.
        holder.orderTypeIv.setImageDrawable(CommonUtils.getStadiumType(context, entity.stadiumType));
        return convertView;
    }


    class ViewHolder {
        TextView orderNameTv;
        TextView orderMoneyTxv;
        TextView orderMoneyTv;
        TextView orderTimeTv;
        ImageView orderStatueIv;
        ImageView orderTypeIv;
    }

}
