/*
 * Supplies rows for a playmate attention list from the playmate_attention_item layout, reporting
 * no rows or items while its getView inflates or reuses a row and caches its child views without
 * filling them with data.
 */
package com.tordalor.activity.attention;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.ui.selfView.SpCircleImageView;

public class PlayAttentionAdapter extends BaseAdapter
{
    /**
     * Used only by LayoutInflater in getView to inflate each new row.
     */
    private Context context;
    public PlayAttentionAdapter(Context context)
    {
        this.context = context;
    }
    @Override
    public int getCount()
    {
        // A count of zero makes any list bound to this adapter show no rows, so the list does not
        // request a row view for any position.
        return 0;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // views are looked up once; a recycled row carries its holder in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.playmate_attention_item, null);
            viewHolder.attentionTv = (TextView) convertView
                    .findViewById(R.id.playmate_attention_item_attention);
            viewHolder.imageView = (SpCircleImageView) convertView
                    .findViewById(R.id.playmate_attention_item_iv);
            viewHolder.moreTv = (TextView) convertView.findViewById(R.id.playmate_attention_item_more);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.playmate_attention_item_name);
            viewHolder.officeTv = (TextView) convertView.findViewById(R.id.playmate_attention_item_office);
            viewHolder.priceTv = (TextView) convertView.findViewById(R.id.playmate_attention_item_price);
            viewHolder.ratingBar = (RatingBar) convertView
                    .findViewById(R.id.playmate_attention_item_ratingBar);
            viewHolder.user = (TextView) convertView.findViewById(R.id.playmate_attention_item_user);
            // Storing the holder as the tag lets later reuse of this row skip the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }
    /**
     * Holds the row's child views, found once per inflated row.
     */
    class ViewHolder{
        TextView attentionTv;
        SpCircleImageView imageView;
        TextView moreTv;
        TextView nameTv;
        TextView officeTv;
        TextView priceTv;
        RatingBar ratingBar;
        TextView user;
    }
}
