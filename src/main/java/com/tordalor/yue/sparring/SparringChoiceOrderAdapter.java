/*
 * Builds the rows of the order list. Each row shows a selected slot's day and weekday, its
 * start-to-end time from DateTime.gethourTwo, and its price. A tap on a row's image flips isChoice
 * on the shared SparringChoice and calls the listener, which in the activity drops rows flipped to
 * false and recomputes the total. The activity calls getView with a null convertView for each row
 * and adds the result to a LinearLayout itself, so each such call inflates a new row.
 */
package com.tordalor.yue.sparring;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.common.tools.DateTime;
import com.tordalor.listener.SpOnClickListener;
import com.tordalor.net.parse.SparringInfo.SparringChoice;

import java.util.ArrayList;
import java.util.List;

public class SparringChoiceOrderAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Holds the caller's list by reference; changeData swaps it without copying.
     */
    private List<SparringChoice> sparringChoices = new ArrayList<SparringChoice>();
    SpOnClickListener listener;

    public SparringChoiceOrderAdapter(Context mContext) {
        this.context = mContext;
    }

    public void changeData(List<SparringChoice> sparringChoices) {
        this.sparringChoices = sparringChoices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sparringChoices.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With a null convertView, as the activity passes, this branch runs every time and builds
        // a new holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.sparring_choice_order_item, null);
            holder.dayTv = (TextView) convertView.findViewById(R.id.sparring_choice_order_item_day);
            holder.priceTv = (TextView) convertView.findViewById(R.id.sparring_choice_order_item_price);
            holder.iv = (ImageView) convertView.findViewById(R.id.sparring_choice_order_item_iv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.sparring_choice_order_item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SparringChoice sparringChoice = sparringChoices.get(position);
        holder.dayTv.setText(DateTime.getdays(sparringChoice.startTime)+" "+DateTime.getWeekOfDate(sparringChoice.startTime));
        holder.timeTv.setText(DateTime.gethourTwo(sparringChoice.startTime,sparringChoice.endTime));
        holder.priceTv.setText(""+sparringChoice.price);

        // Only the image reacts to taps; its tag carries the row's item, so onClick edits the same
        // object the activity lists.
        holder.iv.setOnClickListener(this);
        holder.iv.setTag(sparringChoice);
        return convertView;
    }
    @Override
    public void onClick(View v) {
        SparringChoice sparringChoice = (SparringChoice) v.getTag();
        // A selected slot priced 150 becomes unselected here; the activity's listener then removes
        // it and the total falls by 150.
        sparringChoice.isChoice = !sparringChoice.isChoice;
        notifyDataSetChanged();
        if (listener != null){
            listener.OnClick();
        }
    }


    public void setListener(SpOnClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        TextView dayTv;
        TextView timeTv;
        TextView priceTv;
        ImageView iv;
    }
}
