/*
 * Feeds a PullAndMoreListView with MainListItem rows, using two row layouts chosen by
 * getItemViewType. Items whose productType is not -1 get the full card, and the rest get a static
 * mpage_item_type2 view with no bound data. Full cards load a cover image through Fresco, with
 * decode size and aspect ratio taken from CommonUtils.getImgWidthHeight, and adjust price,
 * description and badges for product types 6 and 7. Every row routes its clicks to onClick, which
 * uses the ViewHolder tag to find the item and opens the venue screen that matches its
 * productType.
 */
package com.tordalor.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.tordalor.activity.sportvenue.VenueBookActivity;
import com.tordalor.activity.sportvenue.VenueDetailsActivity;
import com.tordalor.activity.sportvenue.VenueSpikeActivity;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.common.tools.CommonUtils;
import com.tordalor.fresco.HierarchyFactory;
import com.tordalor.fresco.MyControllerListener;
import com.tordalor.net.parse.MainListItem.MainListItem;
import com.tordalor.ui.selfView.PullAndMoreListView;

import java.util.LinkedList;

/**
 * Mpage适配器
 */
public class MPageAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Starts empty so getCount returns 0 before changeList is called.
     */
    private LinkedList<MainListItem> mpageInfos = new LinkedList<MainListItem>();
    /**
     * Used only to limit image failure handling to rows near the visible part of the list.
     */
    PullAndMoreListView listView;

    public MPageAdapter(Context context, PullAndMoreListView lv) {
        this.context = context;
        this.listView = lv;
    }

    /**
     * 置入数据
     *
     * @param mpageInfos
     */
    public void changeList(
            LinkedList<MainListItem> mpageInfos
    ) {
        // Keeps the caller's list itself, not a copy, so later edits to it reach the list only
        // after another notifyDataSetChanged.
        this.mpageInfos = mpageInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mpageInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        int currentType = getItemViewType(position);

        // Type 0 covers every item whose productType is not -1, as decided in getItemViewType.
        if (currentType == 0) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(
                        R.layout.mpage_item_type1, null);
                holder.countTv = (TextView) view
                        .findViewById(R.id.item_type1_count);
                holder.Iv = (SimpleDraweeView) view
                        .findViewById(R.id.item_type1_Iv);
                holder.nameTv = (TextView) view
                        .findViewById(R.id.item_type1_name);
                holder.placeTv = (TextView) view
                        .findViewById(R.id.item_type1_juli);
                holder.subwayTv = (TextView) view
                        .findViewById(R.id.item_type1_way);
                holder.timeTv = (TextView) view
                        .findViewById(R.id.item_type1_time);
                holder.priceTv = (TextView) view
                        .findViewById(R.id.item_type1_price);
                holder.priceSignTv = (TextView) view
                        .findViewById(R.id.item_type1_priceSign);
                holder.typeIv = (ImageView) view
                        .findViewById(R.id.item_type1_type);
                holder.priceTv1 = (TextView) view
                        .findViewById(R.id.item_type1_priceTv);
                holder.qiTv = (TextView) view.findViewById(R.id.item_type1_qi);
                holder.typeIv2 = (ImageView) view.findViewById(R.id.item_type1_iv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Recorded on each bind because the view may be recycled from another row; onClick
            // looks the item up by this position.
            holder.position = position;

            MainListItem mpageInfo = mpageInfos.get(position);

            holder.nameTv.setText(mpageInfo.stadiumName);
            holder.priceTv.setText(mpageInfo.currentPrice + "");
            holder.priceSignTv.setText("￥");
            // Visibilities are reset before the per-type branches because a recycled view keeps
            // what the previous row set. A productType other than 6 or 7 keeps these defaults, so
            // its price and time stay hidden and typeIv keeps whatever image it last had.
            holder.typeIv.setVisibility(View.VISIBLE);
            holder.timeTv.setVisibility(View.GONE);
            holder.priceTv.setVisibility(View.GONE);
            holder.priceTv1.setVisibility(View.GONE);
            holder.priceSignTv.setVisibility(View.VISIBLE);
            holder.qiTv.setVisibility(View.GONE);
            holder.placeTv.setVisibility(View.VISIBLE);


            // Hides the distance when it is null, empty or the literal text null.
            if (mpageInfo.newDistance == null || "".equals(mpageInfo.newDistance) || "null".equals(mpageInfo.newDistance)) {
                holder.placeTv.setVisibility(View.GONE);
            } else {
                holder.placeTv.setVisibility(View.VISIBLE);
                holder.placeTv.setText("距离 " + mpageInfo.newDistance);
            }

            int[] wh = CommonUtils.getImgWidthHeight();

            // Only a view with no layout params gets the wh size; a view that already has params
            // keeps its own.
            if (holder.Iv.getLayoutParams() == null) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(wh[0], wh[1]);
                holder.Iv.setLayoutParams(params);
            }

            Uri uri = Uri.parse(mpageInfo.conver);
            holder.Iv.setTag(mpageInfo.conver);
            // Aspect ratio is width over height, so wh of 600 and 400 gives 1.5 and the view's
            // height follows from its width.
            holder.Iv.setAspectRatio(1f * wh[0] / wh[1]);

            // Decodes at most the wh size instead of full resolution, and shows progressive JPEG
            // scans as they arrive.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setProgressiveRenderingEnabled(true)
                    .setResizeOptions(new ResizeOptions(wh[0], wh[1]))
                    .build();

            // Passing the old controller lets Fresco reuse it when the view is recycled.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(holder.Iv.getController()).setControllerListener(new MyControllerListener(mpageInfo.conver, holder.Iv) {
                        @Override
                        public void onFailure(String id, final Throwable throwable) {
                            // Failures are handed to MyControllerListener only while the row lies
                            // between one above the first visible position and the last visible
                            // one; failures for rows scrolled away are dropped.
                            if (position >= listView.getFirstVisiblePosition() - 1 && position <= listView.getLastVisiblePosition()) {
                                super.onFailure(id, throwable);
                            }
                        }
                    })

                    .build();

            holder.Iv.setController(controller);
            // A new hierarchy is built on each bind with only the top-left and top-right corners
            // rounded by 3dp, since fromCornersRadii takes top-left, top-right, bottom-right and
            // bottom-left in that order.
            GenericDraweeHierarchy hierarchy = HierarchyFactory.getGenericDraweeHierarchy(context);
            hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(AppInfoUtils.get().convertDip2Px(3), AppInfoUtils.get().convertDip2Px(3), 0, 0));
            holder.Iv.setHierarchy(hierarchy);

            holder.priceSignTv.setVisibility(View.VISIBLE);
            // Types 6 and 7 share the same text handling; 6 hides typeIv, while 7 shows it with
            // the pic_jinpai image.
            switch (mpageInfo.productType) {
                case 6://预定
                    holder.typeIv.setVisibility(View.GONE);
                    holder.timeTv.setText(mpageInfo.stadiumDesc);
                    if (mpageInfo.stadiumDesc.equals("")) {
                        holder.timeTv.setVisibility(View.INVISIBLE);// 隐藏占位
                    } else {
                        holder.timeTv.setVisibility(View.VISIBLE);
                    }
                    holder.priceTv.setText(mpageInfo.price);
                    // Only a price text of exactly 0 or 0.0 hides the amount, currency sign and
                    // qiTv; other forms such as 0.00 are still shown.
                    if (mpageInfo.price.equals("0") || mpageInfo.price.equals("0.0")) {
                        holder.qiTv.setVisibility(View.GONE);
                        holder.priceTv.setVisibility(View.GONE);
                        holder.priceSignTv.setVisibility(View.GONE);
                    } else {
                        holder.qiTv.setVisibility(View.VISIBLE);
                        holder.priceTv.setVisibility(View.VISIBLE);
                        holder.priceSignTv.setVisibility(View.VISIBLE);
                    }
                    holder.typeIv2.setImageResource(R.drawable.pic_yuding);
                    holder.countTv.setVisibility(View.GONE);

                    holder.priceTv.setTextAppearance(context, R.style.yudingTextStyle);
                    holder.priceSignTv.setTextAppearance(context, R.style.yudingTextSignStyle);

                    break;
                case 7:
                    holder.timeTv.setText(mpageInfo.stadiumDesc);
                    if (mpageInfo.stadiumDesc.equals("")) {
                        holder.timeTv.setVisibility(View.INVISIBLE);// 隐藏占位
                    } else {
                        holder.timeTv.setVisibility(View.VISIBLE);
                    }
                    holder.priceTv.setText(mpageInfo.price);
                    if (mpageInfo.price.equals("0") || mpageInfo.price.equals("0.0")) {
                        holder.qiTv.setVisibility(View.GONE);
                        holder.priceTv.setVisibility(View.GONE);
                        holder.priceSignTv.setVisibility(View.GONE);
                    } else {
                        holder.qiTv.setVisibility(View.VISIBLE);
                        holder.priceTv.setVisibility(View.VISIBLE);
                        holder.priceSignTv.setVisibility(View.VISIBLE);
                    }
                    holder.typeIv.setImageResource(R.drawable.pic_jinpai);
                    holder.typeIv2.setImageResource(R.drawable.pic_yuding);
                    holder.countTv.setVisibility(View.GONE);

                    holder.priceTv.setTextAppearance(context, R.style.yudingTextStyle);
                    holder.priceSignTv.setTextAppearance(context, R.style.yudingTextSignStyle);
                    break;
            }

            if (mpageInfo.trafficType.equals("1")) {
            } else if (mpageInfo.trafficType.equals("2")) {

            } else {

            }
            // trafficDesc is shown as given, whatever the trafficType.
            holder.subwayTv.setText(mpageInfo.trafficDesc);
        } else {
            // Type 1 rows are inflated once, never bound and carry no tag, so onClick ignores
            // them.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.mpage_item_type2, null);
            }
        }

        // Set on both row types; onClick tells them apart by whether a tag is present.
        view.setOnClickListener(this);

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values getItemViewType returns, 0 and 1, so ListView can recycle views
        // separately for each type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (mpageInfos.get(position).productType != -1) {
            return 0;
        } else {
            return 1;
        }
    }

    class ViewHolder {
        TextView nameTv, placeTv, subwayTv, timeTv, priceTv, priceSignTv,
                countTv, priceTv1, qiTv;
        SimpleDraweeView Iv;
        ImageView typeIv, typeIv2;
        int position;
    }

    @Override
    public void onClick(View view) {
        // Only full cards carry a ViewHolder tag.
        if (view.getTag() != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            MainListItem listItem = mpageInfos.get(holder.position);
            // Type 0 opens VenueDetailsActivity for a result with request code 1, which needs
            // context to be an Activity. Types 1, 6 and 7 start their screens plainly, and any
            // other type does nothing. Each passes the item as a serializable extra named
            // listItem.
            if (listItem.productType == 0) {
                Intent intent = new Intent(context, VenueDetailsActivity.class);
                Bundle data = new Bundle();
                data.putSerializable("listItem", listItem);
                intent.putExtras(data);
                ((Activity) context).startActivityForResult(intent, 1);
            } else if (listItem.productType == 1) {
                Intent intent = new Intent(context, VenueSpikeActivity.class);
                Bundle data = new Bundle();
                data.putSerializable("listItem", listItem);
                intent.putExtras(data);
                context.startActivity(intent);
            } else if (listItem.productType == 6 || listItem.productType == 7) {
                Intent intent = new Intent(context, VenueBookActivity.class);
                Bundle data = new Bundle();
                data.putSerializable("listItem", listItem);
                intent.putExtras(data);
                context.startActivity(intent);
            }
        }
    }

}
