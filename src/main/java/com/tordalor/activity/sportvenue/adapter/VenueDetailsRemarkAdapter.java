/*
 * Binds venue reviews into list rows: reviewer name, avatar, review text, display time, star
 * rating, and the price paid with a label that depends on the product type. changeData swaps the
 * list and redraws, and getView reuses row views through a ViewHolder. With isGone set, the
 * separator view under the last visible review is hidden, and when there are more than five
 * reviews the fifth row counts as the last.
 */
package com.tordalor.activity.sportvenue.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tordalor.R;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.common.tools.DateTime;
import com.tordalor.net.parse.VenueInfo.VenueRemark;

import java.util.ArrayList;
import java.util.Date;

public class VenueDetailsRemarkAdapter   extends BaseAdapter   {



    private ArrayList<VenueRemark> venueRemarks=new ArrayList<>();
    private Context context;
    /**
     * getView changes the separator's visibility only when this is true. When false, the separator
     * keeps the layout's state or whatever a recycled row last set.
     */
    private boolean isGone = false;

    public VenueDetailsRemarkAdapter(Context context, boolean isGone) {
        this.context=context;
        this.isGone = isGone;
    }

    /**
     * Stores the caller's list reference and redraws immediately.
     */
    public void changeData(  ArrayList<VenueRemark> venueRemarks){
        this.venueRemarks=venueRemarks;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return venueRemarks.size();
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
        ViewHolder holder ;
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.stadium_remark_item,null);
            holder.ratingBar= (RatingBar) convertView.findViewById(R.id.stadium_remark_item_ratingBar);
            holder.img= (SimpleDraweeView) convertView.findViewById(R.id.stadium_remark_item_iv);
            holder.tvDescription= (TextView) convertView.findViewById(R.id.stadium_remark_item_descriptionTv);
            holder.tvname= (TextView) convertView.findViewById(R.id.stadium_remark_item_nameTv);
            holder.tvprice= (TextView) convertView.findViewById(R.id.stadium_remark_item_priceTv);
            holder.tvremark= (TextView) convertView.findViewById(R.id.stadium_remark_item_remarkTv);
            holder.iv= convertView.findViewById(R.id.stadium_remark_item_Iv);
            holder.tvlastTime= (TextView) convertView.findViewById(R.id.stadium_remark_item_lastTime);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        VenueRemark  venueRemark=venueRemarks.get(position);
        holder.tvname.setText(venueRemark.userName);

        // The avatar is loaded through Fresco, decoded at a 55dp square to limit memory, and drawn
        // progressively while it loads.
        Uri uri = Uri.parse(venueRemark. headImageUrl);

        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .setResizeOptions(new ResizeOptions(AppInfoUtils.get().convertDip2Px(55),AppInfoUtils.get().convertDip2Px(55)))       //设置图片的大小
                .build();

        // Passing the recycled row's old controller lets Fresco reuse it instead of building a new
        // one for each bind.
        PipelineDraweeController controller = (PipelineDraweeController)Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)

                .setOldController(holder.img.getController())
                .build();

        holder.img.setController(controller);


        holder.tvremark.setText(venueRemark.content);
        // commentDate is passed to Date as epoch milliseconds before being formatted for display.
        holder.tvlastTime.setText(DateTime.getDisplayTime(new Date(venueRemark.commentDate)));
        holder.ratingBar.setRating(venueRemark.rate);
        // For example, with 3 reviews the separator is hidden only at position 2. With 8 reviews
        // it is hidden at position 4 and shown everywhere else.
        if(isGone){
            if(venueRemarks.size()<=5){
                if(position==venueRemarks.size()-1)  holder.iv.setVisibility(View.GONE);
                else holder.iv.setVisibility(View.VISIBLE);
            }else  {
                if(position==4) holder.iv.setVisibility(View.GONE);
                else holder.iv.setVisibility(View.VISIBLE);
            }
        }

        // The price is truncated toward zero, so 29.9 shows as "29元". It is set before the switch
        // so the default branch can blank it again.
        holder.tvprice.setText((int)venueRemark.price+"元");
        // Types 0, 1 and 2 get the auction, flash-sale and booking price labels. Any other type
        // clears both the label and the price.
        switch (venueRemark.productType){
            case 0:
                holder.tvDescription.setText("竞拍价:");
                break;
            case 1:
                holder.tvDescription.setText("秒杀价:");
                break;
            case 2:
                holder.tvDescription.setText("预定价:");
                break;
            default:
                holder.tvDescription.setText("");
                holder.tvprice.setText("");
                break;

        }
        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView img;
        TextView tvname;
        TextView tvremark;
        RatingBar ratingBar;
        TextView tvprice;
        TextView tvDescription;
        TextView tvlastTime;
        View iv;
    }


}
