/*
 * Feeds the slot grid. Each cell shows a slot's start hour from DateTime.gethour and is drawn
 * selected when isChoice is set. A tap flips isChoice on the SparringChoice object itself and
 * redraws the grid. It then calls the listener so the activity can rebuild its order list and
 * total.
 */
package com.tordalor.yue.sparring;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.common.tools.DateTime;
import com.tordalor.listener.SpOnClickListener;
import com.tordalor.net.parse.SparringInfo.SparringChoice;

import java.util.ArrayList;
import java.util.List;

public class SparringChoiceAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Replaced by reference in changeData, never copied, so the flags that change are on the
     * caller's own objects.
     */
    private List<SparringChoice> sparringChoices = new ArrayList<SparringChoice>();
    /**
     * Optional; onClick checks it for null before calling it.
     */
    SpOnClickListener listener;

    public SparringChoiceAdapter(Context mContext) {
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
        // A new cell is inflated and its TextView stored in a ViewHolder; a recycled cell reuses
        // the stored TextView.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.sparring_choice_item, null);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.sparring_choice_item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SparringChoice sparringChoice = sparringChoices.get(position);
        holder.tv.setText(DateTime.gethour(sparringChoice.startTime));
        if (sparringChoice.isChoice){
            holder.tv.setSelected(true);
        }else {
            holder.tv.setSelected(false);
        }
        // Tag and listener are reset on every bind because a recycled cell may now show a
        // different slot; onClick reads the slot back from the tag.
        holder.tv.setOnClickListener(this);
        holder.tv.setTag(sparringChoice);
        return convertView;
    }
    @Override
    public void onClick(View v) {
        SparringChoice sparringChoice = (SparringChoice) v.getTag();
        switch (v.getId()){
            case R.id.sparring_choice_item_text:
                // Flips the flag on the shared object, so an unselected slot becomes selected;
                // notifyDataSetChanged redraws it before the listener runs.
                sparringChoice.isChoice = !sparringChoice.isChoice;
                notifyDataSetChanged();
                if (listener != null){
                    listener.OnClick();
                }
                break;
        }
    }


    public void setListener(SpOnClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        TextView tv;
    }
}
