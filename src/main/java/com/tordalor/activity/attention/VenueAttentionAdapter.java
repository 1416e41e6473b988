/*
 * Renders followed venues as rows showing the venue name, a rating bar and the rate split into two
 * text parts, and handles two buttons on each row. changeData stores the caller's list object
 * without copying it, so the activity's later additions appear after notifyDataSetChanged. Each
 * button's tag holds its row's Attention. onClick reads that tag back and either sends an unfollow
 * request through setAttention or opens VenueBookActivity with a MainListItem that carries only
 * the stadium id. A successful unfollow removes the item from the shared list and redraws the
 * rows.
 */
package com.tordalor.activity.attention;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.activity.sportvenue.VenueBookActivity;
import com.tordalor.net.parse.Attention.AttentionInfo;
import com.tordalor.net.parse.MainListItem.MainListItem;
import com.tordalor.net.parse.VenueInfo.VenueAttentionInfo;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.toast.ToastUtil;

import java.util.ArrayList;

public class VenueAttentionAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Starts as an empty list so that getCount returns 0 before changeData is first called.
     */
    private ArrayList<AttentionInfo.Attention> attentions = new ArrayList<AttentionInfo.Attention>();

    private Context context;

    public VenueAttentionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps a reference to the given list, so this adapter and the caller share the same list
     * object.
     */
    public void changeData(
            ArrayList<AttentionInfo.Attention> attentions) {
        this.attentions = attentions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return attentions.size();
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
        ViewHolder viewHolder;
        // A new row is inflated and its views are looked up only when no recycled row is supplied;
        // a recycled row brings its holder in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.venue_attention_item, null);
            viewHolder.attentionTv = (TextView) convertView
                    .findViewById(R.id.venue_attention_item_attention);
            viewHolder.fractionOneTv = (TextView) convertView
                    .findViewById(R.id.venue_attention_item_fractionOneTv);
            viewHolder.fractionTwoTv = (TextView) convertView
                    .findViewById(R.id.venue_attention_item_fractionTwoTv);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.venue_attention_item_img);
            viewHolder.moreTv = (TextView) convertView.findViewById(R.id.venue_attention_item_more);
            viewHolder.placeTv = (TextView) convertView
                    .findViewById(R.id.venue_attention_item_placeTv);
            viewHolder.ratingBar = (RatingBar) convertView
                    .findViewById(R.id.venue_attention_item_ratingBar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Binds the row at this position, setting every visible field again so that no recycled
        // row keeps values from an earlier position.
        AttentionInfo.Attention attention = attentions.get(position);
        viewHolder.placeTv.setText(attention.stadiumName);

        viewHolder.ratingBar.setRating(attention.rate);
        // Splits the rate's text at the decimal point, e.g. 4.5 gives "4." and "5". rateParts[1] exists
        // only when that text contains a point.
        String[] rateParts = (attention.rate + "").split("\\.");
        viewHolder.fractionOneTv.setText(rateParts[0] + ".");
        viewHolder.fractionTwoTv.setText(rateParts[1]);

        // The adapter itself listens to both buttons, and the tags are reset on every bind so that
        // a recycled row's buttons act on the current venue.
        viewHolder.attentionTv.setOnClickListener(this);
        viewHolder.moreTv.setOnClickListener(this);
        viewHolder.attentionTv.setTag(attention);
        viewHolder.moreTv.setTag(attention);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag set in getView identifies which venue's button was pressed.
        AttentionInfo.Attention attention = (AttentionInfo.Attention) v.getTag();
        switch (v.getId()) {
            case R.id.venue_attention_item_attention://取消关注
                setAttention(attention);
                break;
            case R.id.venue_attention_item_more://更多
                Intent intent = new Intent(context, VenueBookActivity.class);
                Bundle bundle = new Bundle();
                // Only stadiumId is set, converted to a string, and the item is passed under the
                // key "listItem".
                MainListItem item = new MainListItem();
                item.stadiumId = attention.stadiumId + "";
                bundle.putSerializable("listItem", item);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    class ViewHolder {
        TextView placeTv;
        TextView fractionOneTv;
        TextView fractionTwoTv;
        ImageView iv;
        RatingBar ratingBar;
        TextView moreTv;
        TextView attentionTv;
    }

    /**
     * Sends the unfollow request for one venue and, once the server confirms, removes that venue
     * from the list.
     */
    private void setAttention(final AttentionInfo.Attention attention) {

        String url = "http://api.sportsvenue.example/tordalorAPI/tordalor-web/stadiums/stadiumId/focus";
        // Puts the venue's stadiumId into the stadiumId segment of the URL path.
        url = NetTools.replace(url, "stadiumId", attention.stadiumId + "");
        DialogInstance.getInstance().showProgressDialog(context, "取消中");
        SpJsonRequest request = new SpJsonRequest(context, url, "",null
                , new VenueAttentionInfo(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                VenueAttentionInfo info = (VenueAttentionInfo) response;
                DialogInstance.getInstance().cancleProgressDialog();
                // A statusCode of 1 counts as success; any other value shows the failure toast and
                // leaves the list unchanged.
                if (info.statusCode == 1) {
                    ToastUtil.makeToast(context, "取消成功", Toast.LENGTH_SHORT).show();
                    // Removes the same object that was taken from the list in getView, so remove
                    // finds it. Because the list is shared, the activity's attentions list also
                    // loses the item.
                    attentions.remove(attention);
                    notifyDataSetChanged();
                } else {
                    ToastUtil.makeToast(context, "取消失败", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the dialog; no toast appears and the row stays.
                DialogInstance.getInstance().cancleProgressDialog();
            }
        });
        request.start();
    }
}
