/*
 * Shows a user's auctions as list rows and opens the venue details screen when a row is tapped.
 * changeData supplies the list, and getView fills a recycled or newly inflated row from the entry
 * at its position. Each row caches its child views in a ViewHolder stored as the view's tag,
 * together with the row index it currently shows. The adapter is the click listener for every row,
 * so onClick reads that tag back to find the entry. It then starts VenueDetailsActivity with the
 * entry's stadium and product ids.
 */
package com.tordalor.activity.auction;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.tordalor.R;
import com.tordalor.activity.sportvenue.VenueDetailsActivity;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.common.tools.CommonUtils;
import com.tordalor.fresco.HierarchyFactory;
import com.tordalor.fresco.TestDraweeView;
import com.tordalor.net.parse.AuctionsEntity;
import com.tordalor.net.parse.MainListItem.MainListItem;

import java.util.List;

public class MyAuctionAdapter extends BaseAdapter implements View.OnClickListener{
    /**
     * Null until changeData is first called; getCount reports zero rows in that state.
     */
    private List<AuctionsEntity.AuctionEntity> auctionEntities;
    private Context context;

    public MyAuctionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference as is and asks the list view to redraw, so later changes
     * to that list show up on the next refresh.
     */
    public void changeData(List<AuctionsEntity.AuctionEntity> auctionEntities) {
        this.auctionEntities = auctionEntities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return auctionEntities == null ? 0 : auctionEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return auctionEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the item id, so ids do not follow an entry if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder holder;
        // A row is inflated and its views looked up only when no recycled view is offered; the
        // holder goes into the tag so later reuses skip findViewById, and onClick depends on that
        // tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_auction_list_item, null);
            holder.stadiumIv = (TestDraweeView) convertView.findViewById(R.id.stadiumIv);
            holder.stadiumTypeIv = (ImageView) convertView.findViewById(R.id.stadiumTypeIv);
            holder.stadiumNameTv = (TextView) convertView.findViewById(R.id.stadiumNameTv);
            holder.stadiumTimeTv = (TextView) convertView.findViewById(R.id.stadiumTimeTv);
            holder.stadiumPriceTv = (TextView) convertView.findViewById(R.id.stadiumPriceTv);
            holder.auctionPriceTv = (TextView) convertView.findViewById(R.id.auctionPriceTv);
            holder.auctionPriceTxM = (TextView) convertView.findViewById(R.id.auctionPriceTxM);
            holder.auctionPriceTxV = (TextView) convertView.findViewById(R.id.auctionPriceTxV);

            holder.addressTv = (TextView) convertView.findViewById(R.id.addressTv);
            holder.localDistanceTv = (TextView) convertView.findViewById(R.id.localDistanceTv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the first row gets a 4dp top gap; the explicit reset to zero matters because a
        // recycled first-row view would otherwise keep that gap at another position.
        if(position == 0)
            convertView.setPadding(0, AppInfoUtils.get().convertDip2Px(4),  0, 0);
        else
            convertView.setPadding(0, 0, 0, 0);

        AuctionsEntity.AuctionEntity auctionEntity = auctionEntities.get(position);
        // The thumbnail width is fixed at 94dp and the height follows the ratio from
        // getImgWidthHeight1; for example, with {4, 3} and 94dp = 282px, h = 3 * 282 / 4 = 211
        // after integer division.
        int[] wh= CommonUtils.getImgWidthHeight1();
        int w=AppInfoUtils.get().convertDip2Px(94);
        int h=wh[1]*w/wh[0];

        ViewGroup.LayoutParams params=holder.stadiumIv.getLayoutParams();
        params.width=w;
        params.height=h;
        holder.stadiumIv.setLayoutParams(params);

        Uri uri= Uri.parse(auctionEntity.pictureUrl);
        // Updated on every bind, not only at inflation, so a reused view always points at the row
        // it now displays.
        holder.position = position;
        holder.stadiumIv.setImageURI(uri);
        // The ratio here is width over height, the reverse order of the division used for h above.
        holder.stadiumIv.setAspectRatio(wh[0]*1f/wh[1]);

        GenericDraweeHierarchy hierarchy= HierarchyFactory.getGenericDraweeHierarchy(context);
        holder.stadiumIv.setHierarchy(hierarchy);

        holder.stadiumNameTv.setText(auctionEntity.stadiumName);
        holder.addressTv.setText(auctionEntity.address);
        // The usable time span comes from CommonUtils.getTimeLength2 using the entry's start and
        // end times.
        holder.stadiumTimeTv.setText("适用" + CommonUtils.getTimeLength2(auctionEntity.startTime,auctionEntity.endTime));
        holder.stadiumPriceTv.setText("原价:  ￥" + auctionEntity.originalPrice +"   出价次数：" +auctionEntity.bidCount+ "次" );
        // The distance line is hidden when the value is null, empty or the literal text "null",
        // and shown with a prefix otherwise.
        if(auctionEntity.newDistance!=null&&!"".equals(auctionEntity.newDistance)&&!"null".equals(auctionEntity.newDistance)){
            holder.localDistanceTv.setVisibility(View.VISIBLE);
            holder.localDistanceTv.setText("距离 "+auctionEntity.newDistance);
        }else {
            holder.localDistanceTv.setVisibility(View.GONE);
        }

        // Status picks the price label, the colours of the three price views and the flag icon: 0
        // and 3 share one style, 1 another, and 2, 4 and 5 a third. Any other value leaves
        // whatever the recycled view showed last.
        if(auctionEntity.productStatus == 0||auctionEntity.productStatus == 3){//未开始
            holder.auctionPriceTxV.setTextColor(context.getResources().getColor(R.color.nine));
            holder.auctionPriceTxM.setTextColor(context.getResources().getColor(R.color.six));
            holder.auctionPriceTv.setTextColor(context.getResources().getColor(R.color.six));
            holder.auctionPriceTxV.setText("起拍价");
            holder.stadiumTypeIv.setImageResource(R.drawable.icon_flag_ready);
        }else if(auctionEntity.productStatus == 1){//进行中
            holder.auctionPriceTxV.setTextColor(context.getResources().getColor(R.color.red));
            holder.auctionPriceTxM.setTextColor(context.getResources().getColor(R.color.red));
            holder.auctionPriceTv.setTextColor(context.getResources().getColor(R.color.red));
            holder.auctionPriceTxV.setText("目前竞价");
            holder.stadiumTypeIv.setImageResource(R.drawable.icon_flag_ing);
        }else if(auctionEntity.productStatus == 2||auctionEntity.productStatus == 4||auctionEntity.productStatus == 5){//已成交
            holder.auctionPriceTxV.setTextColor(context.getResources().getColor(R.color.red));
            holder.auctionPriceTxM.setTextColor(context.getResources().getColor(R.color.red));
            holder.auctionPriceTv.setTextColor(context.getResources().getColor(R.color.red));
            holder.auctionPriceTxV.setText("成交价");
            holder.stadiumTypeIv.setImageResource(R.drawable.icon_flag_end);
        }

        // The current price is written for every status; only the label above it changes what the
        // number means.
        holder.auctionPriceTv.setText(""+auctionEntity.currentPrice);
        // Set on each bind; the listener is this adapter, so no new listener object is made per
        // row.
        convertView.setOnClickListener(this);
        return convertView;
    }
    @Override
    public void onClick(View v) {
        // The row's tag is the holder set in getView, and its position selects the entry from the
        // current list.
        ViewHolder holder= (ViewHolder) v.getTag();
        int position=holder.position;
        AuctionsEntity.AuctionEntity auctionEntity= auctionEntities.get(position);

        MainListItem listItem = new MainListItem();
        // The ids are converted to strings because that is the form the list item carries to the
        // details screen.
        listItem.stadiumId = auctionEntity.stadiumId + "";
        listItem.productId = auctionEntity.productId + "";

        Intent intent=new Intent(context,VenueDetailsActivity.class);
        intent.putExtra("listItem",listItem);
        context.startActivity(intent);

    }

    /**
     * Holds one row's child views and the index of the entry it is bound to.
     */
    class ViewHolder {
        int position;
        TestDraweeView stadiumIv;
        TextView stadiumNameTv;
        TextView stadiumTimeTv;
        TextView stadiumPriceTv;
        TextView addressTv;
        TextView localDistanceTv;
        TextView auctionPriceTv;
        TextView auctionPriceTxM;
        TextView auctionPriceTxV;
        ImageView stadiumTypeIv;
    }
}
