/*
 * Shows a dialog listing discount coupons, each row with a price, an expiry time and a checkbox,
 * where tapping a row makes it the single checked coupon. The caller passes the coupons and a
 * selection listener to setData, which must run before the list is drawn because the adapter reads
 * the list directly. currentIndex is shared between the adapter, which sets it on row clicks and
 * reads it when checking boxes, and the dismiss handler, which reports it. Closing by either
 * button, or any other dismissal, passes the chosen index to the listener.
 */
package com.tordalor.activity.charge;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.net.parse.DiscountCouponParseEntity;

import java.util.List;

/**
 * 优惠券信息dialog
 */
public class DiscountCouponDialog extends Dialog implements View.OnClickListener {

    Button ensureBt;
    ImageView closeIv;
    ListView contentListV;
    AdapterView.OnItemSelectedListener listener;
    /**
     * Built anew on each setData call, so it always reads the latest coupons list.
     */
    ListAdapter adapter;

    List<DiscountCouponParseEntity.DiscountCouponEntity> coupons;
    Context context;
    /**
     * Index of the checked coupon; it starts at 0, so the first coupon counts as chosen until the
     * user taps another row.
     */
    int currentIndex;

    public DiscountCouponDialog(Context context) {
        this(context, 0);
    }

    public DiscountCouponDialog(Context context, int themeResId) {
        super(context, R.style.blank_dialog);
        this.context = context;
        init();
    }

    private void init() {
        View view = View.inflate(context, R.layout.charge_dialog_layout, null);
        // The content is sized from the screen: on a 1080x1920 screen the dialog is 972 wide and
        // 1152 tall, the products truncated by the int casts.
        setContentView(view,
                new ViewGroup.LayoutParams((int) (AppInfoUtils.get().screenWidth * 0.9F), (int) (AppInfoUtils.get().screenHeight * 0.6f)));
        ensureBt = (Button) view.findViewById(R.id.ensureBt);
        ensureBt.setOnClickListener(this);
        contentListV = (ListView) view.findViewById(R.id.contentListV);
        closeIv = (ImageView) view.findViewById(R.id.closeIv);
        closeIv.setOnClickListener(this);
        // Reporting on dismiss rather than on each row click means the listener hears only the
        // final choice, once, however the dialog closes; both index arguments carry currentIndex,
        // and the view passed is the list child at that index.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onItemSelected(contentListV, contentListV.getChildAt(currentIndex), currentIndex, currentIndex);
                }
            }
        });
    }

    public void setData(List<DiscountCouponParseEntity.DiscountCouponEntity> data, AdapterView.OnItemSelectedListener listener) {
        this.coupons = data;
        this.listener = listener;
        adapter = new ListAdapter();
        contentListV.setAdapter(adapter);
        if (listener != null) {
            // Registered on the ListView too, so selection by key or focus also reaches the
            // caller.
            contentListV.setOnItemSelectedListener(listener);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeIv:
                // Both buttons only dismiss; the result is delivered by the dismiss listener set
                // in init.
                dismiss();
                break;
            case R.id.ensureBt:
                dismiss();
                break;
            default:break;
        }
    }

    class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.discount_coupon_list_item, null);
                holder = new Holder();
                holder.discountCouponTv = (TextView) convertView.findViewById(R.id.discountCouponTv);
                holder.endTimeTv = (TextView) convertView.findViewById(R.id.endTimeTv);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Each bind rewrites every field of the row, since a recycled view still shows the
            // data of its previous position.
            holder.discountCouponTv.setText("￥" + coupons.get(position).price + "\n优惠券");
            holder.endTimeTv.setText("请您于" + coupons.get(position).expireTime + "前使用");
            // Kept current on every bind so the click handler, which reads it from the tag,
            // selects the position the row now shows, not the one it was first built for.
            holder.position = position;
            if (position == currentIndex) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Holder holder = (Holder) v.getTag();
                    holder.checkBox.setChecked(true);
                    currentIndex = holder.position;
                    // Rebinding every row unchecks the row checked before, because only position
                    // == currentIndex is checked in getView.
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        class Holder {
            CheckBox checkBox;
            TextView discountCouponTv, endTimeTv;
            int position;
        }
    }
}
