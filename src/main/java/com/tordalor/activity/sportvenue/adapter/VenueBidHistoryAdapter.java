/*
 * Adapts a list of bid records to list rows, one row per bid showing the bidder's avatar, name,
 * time, price and marker icons. Callers hand in the whole list through changeData and read it back
 * through getData, and getView looks rows up by position in that same list. Rows are recycled
 * through the ViewHolder stored as the view's tag. For that reason each branch in getView sets
 * every property it touches, so a row never keeps the look of the bid it showed before. Times
 * arrive as millisecond strings, and formatDate turns them into a short local date and time.
 */
package com.tordalor.activity.sportvenue.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tordalor.R;
import com.tordalor.common.Constants;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.common.tools.CommonUtils;
import com.tordalor.fresco.HierarchyFactory;
import com.tordalor.fresco.MyControllerListener;
import com.tordalor.net.parse.VenueInfo.VenueBidDetails;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VenueBidHistoryAdapter extends BaseAdapter {
    private List<VenueBidDetails> venueBids = new ArrayList<>();

    /**
     * A null list is ignored and the current rows stay; otherwise the caller's list object itself
     * is kept and the view is told to redraw.
     */
    public void changeData(List<VenueBidDetails> venueBids) {
        if (venueBids == null)
            return;
        else {
            this.venueBids = venueBids;
            this.notifyDataSetChanged();
        }
    }
    public  List<VenueBidDetails> getData(){
        return venueBids;
    }

    private Context context;

    public VenueBidHistoryAdapter(Context context) {

        this.context = context;
    }

    @Override
    public int getCount() {
        return venueBids.size();
    }

    /**
     * Rows are read straight from venueBids by position, so this returns null and getItemId
     * returns 0 for every position.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated without a parent, so it is not attached here; the list adds it
            // after getView returns.
            convertView = LayoutInflater.from(context).inflate(R.layout.bid_history_item, null);
            holder.img = (SimpleDraweeView) convertView.findViewById(R.id.venue_bid_history_itemIv);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.venue_bid_history_item_price);
            holder.tvPriceText = (TextView) convertView.findViewById(R.id.venue_bid_history_item_price_text);
            holder.tvName = (TextView) convertView.findViewById(R.id.venue_bid_history_item_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.venue_bid_history_item_time);
            holder.isSelfIv = (ImageView) convertView.findViewById(R.id.isSelfIv);
            holder.isNiuBIv = (ImageView) convertView.findViewById(R.id.isNiuBIv);
            holder.autoBidIv = (ImageView) convertView.findViewById(R.id.autoBidIv);
            holder.divideView = convertView.findViewById(R.id.divideView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VenueBidDetails venueBid = venueBids.get(position);
        holder.tvName.setText(venueBid.userName);
        // The text "null" is treated the same as a missing avatar. Such rows drop the image a
        // recycled view may still show and get circular rounding.
        if (venueBid.headImgUrl == null || "".equals(venueBid.headImgUrl) || "null".equals(venueBid.headImgUrl)) {
            holder.img.setImageURI((Uri) null);
            holder.img.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        } else {
            Uri uri = Uri.parse(venueBid.headImgUrl);
            holder.img.setImageURI(uri);
            // Decoding is capped at 35 dp by 35 dp, converted to pixels, and progressive rendering
            // lets a partial image show while it loads.
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setProgressiveRenderingEnabled(true)
                    .setResizeOptions(new ResizeOptions(AppInfoUtils.get().convertDip2Px(35),
                            AppInfoUtils.get().convertDip2Px(35))).build();
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(holder.img.getController())
                    .setControllerListener(new MyControllerListener(venueBid.headImgUrl, holder.img))
                    .build();
            holder.img.setController(controller);
            // A new hierarchy with the pictext drawable is built on every bind, so the circle
            // rounding has to be applied after it is set, not before.
            GenericDraweeHierarchy hierarchy= HierarchyFactory.getGenericDraweeHierarchy(context,R.drawable.pictext);
            holder.img.setHierarchy(hierarchy);
            holder.img.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        }
        holder.tvTime.setText(formatDate(venueBid.bidDate));
        // Only bidType 1 gets the red 14 sp label and its icon; any other value gets the plain 12
        // sp label.
        if (venueBid.bidType == 1) {
            holder.isNiuBIv.setVisibility(View.VISIBLE);
            holder.tvPriceText.setText("牛人一口价:");
            holder.tvPriceText.setTextColor(context.getResources().getColor(R.color.red));
            holder.tvPriceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            holder.isNiuBIv.setVisibility(View.GONE);
            holder.tvPriceText.setText("出价:");
            holder.tvPriceText.setTextColor(context.getResources().getColor(R.color.nine));
            holder.tvPriceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
        //标红当前用户的名字
        if (Constants.userId.equals(venueBid.userId + "")) {
            holder.tvName.setTextColor(context.getResources().getColor(R.color.red_one));
            holder.isSelfIv.setVisibility(View.VISIBLE);
        } else {
            holder.tvName.setTextColor(context.getResources().getColor(R.color.six));
            holder.isSelfIv.setVisibility(View.GONE);
        }
        //标注自动出价
        if (venueBid.autoBid == 0) {
            holder.autoBidIv.setVisibility(View.GONE);
        } else {
            holder.autoBidIv.setVisibility(View.VISIBLE);
        }
        // The cast drops any fraction: a price of 99.9 shows as 99元.
        holder.tvPrice.setText(((int)venueBid.price) + "元");
        return convertView;
    }

    //格式化时间，转为xx/xx 星期x x：xx：xx
    public String formatDate(String timeMillis) {
        // The input must be a decimal number of milliseconds; Long.parseLong throws
        // NumberFormatException for null or any other text.
        long timeMilli = Long.parseLong(timeMillis);
        // Calendar.getInstance uses the device's default time zone, so the same bid can show
        // different times on devices set to different zones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMilli);
        String date = CommonUtils.getMonth(calendar) + "/" + CommonUtils.getDay(calendar) + " " +
                CommonUtils.getDayofWeek2(calendar) + " " +
                CommonUtils.getHour(calendar) + ":" +
                CommonUtils.getMinute(calendar) + ":" +
                CommonUtils.getSecond(calendar);
        return date;
    }

    /**
     * Holds the row's child views after the first findViewById lookups, so recycled rows skip
     * those lookups.
     */
    class ViewHolder {
        SimpleDraweeView img;//投标人头像
        TextView tvPrice;//价格
        TextView tvName;//出价人昵称
        TextView tvTime;//出价时间
        ImageView isSelfIv;//是否是自己
        ImageView isNiuBIv;//是否是牛人一口价
        ImageView autoBidIv;//是否是自动出价
        View divideView;
        TextView tvPriceText;//"牛人一口价"、"出价"
    }
}
