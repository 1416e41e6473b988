/*
 * Shows a list of coupons in a dialog where at most one row is ticked, tracked by currentIndex,
 * and reports the outcome through the listener passed to setData. In booking mode the confirm
 * button closes the dialog and reports the index. Otherwise, confirm or close runs setlist, which
 * compares the tick with the coupon held in selects; when they differ, setCoupon sends the new
 * coupon id, or 0 for none, to the server. setData must be called before the dialog is shown,
 * because the adapter reads coupons directly. Every dismissal, including the one after a
 * successful server reply, reports currentIndex through the dismiss callback set in init.
 */
package com.tordalor.activity.coupon;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.net.parse.DiscountCouponParseEntity;
import com.tordalor.net.parse.VenueInfo.SetCouponInfo;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiscountCouponDialog extends Dialog implements View.OnClickListener {

    /**
     * Backs the adapter and must be set by a setData overload before the list is drawn; any
     * currentIndex other than -1 indexes into it.
     */
    List<DiscountCouponParseEntity.DiscountCouponEntity> coupons;
    /**
     * Receives every result: the view argument is a list child or null, position is currentIndex,
     * and id is either currentIndex (from the dismiss callback) or 0 (from the direct calls).
     */
    AdapterView.OnItemSelectedListener listener;
    Button ensureBt;
    ListView contentListV;
    ImageView closeIv;

    /**
     * 当前索引
     */
    int currentIndex = -1;
    Context context;
    ListAdapter adapter;
    /**
     * Held by reference, so setlist's clear and add change the list the caller passed in. In
     * non-booking mode it ends with at most one coupon; a failed server call empties it, so the
     * next confirm sends the choice again.
     */
    List<DiscountCouponParseEntity.DiscountCouponEntity> selects = new ArrayList<DiscountCouponParseEntity.DiscountCouponEntity>();
    /**
     * In booking mode, confirm only reports the index without a server call, and rows show the
     * minimum order amount in green instead of red.
     */
    boolean IsBooking;

    /**
     * Substituted into the coupon URL in setCoupon, so it is read only in non-booking mode.
     */
    String productId;

    public DiscountCouponDialog(Context context, int themeResId) {
        super(context, R.style.blank_dialog);
        this.context = context;
        init();
    }

    public DiscountCouponDialog(Context context) {
        this(context, 0);

    }

    private void init() {
        View view = View.inflate(context, R.layout.charge_dialog_layout, null);
        // Sizes the content to 90% of screen width and 60% of height, so a 1080 by 1920 screen
        // gives 972 by 1152 pixels; the int casts drop any fraction.
        setContentView(view, new ViewGroup.LayoutParams((int) (AppInfoUtils.get().screenWidth * 0.9f), (int) (AppInfoUtils.get().screenHeight * 0.6f)));
        ensureBt = (Button) view.findViewById(R.id.ensureBt);
        ensureBt.setOnClickListener(this);
        contentListV = (ListView) view.findViewById(R.id.contentListV);
        closeIv = (ImageView) view.findViewById(R.id.closeIv);
        closeIv.setOnClickListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs after every dismissal, whatever caused it; with currentIndex at -1,
                // getChildAt returns null, so the listener gets a null view and position -1.
                if (listener != null)
                    listener.onItemSelected(contentListV, contentListV.getChildAt(currentIndex), currentIndex, currentIndex);
            }
        });
    }

    /**
     * This overload sets only coupons and listener; selects (empty at first), productId, IsBooking
     * and currentIndex keep their current values.
     */
    public void setData(List<DiscountCouponParseEntity.DiscountCouponEntity> coupons, AdapterView.OnItemSelectedListener listener) {
        this.coupons = coupons;
        this.listener = listener;
        adapter = new ListAdapter();
        contentListV.setAdapter(adapter);

    }

    /**
     * Full setup: currentIndex preselects a row (-1 for none), and selects should hold the coupon
     * the server already has, because setlist compares the tick against it to decide whether a
     * request is needed.
     */
    public void setData(List<DiscountCouponParseEntity.DiscountCouponEntity> coupons, List<DiscountCouponParseEntity.DiscountCouponEntity> selects, String productId, AdapterView.OnItemSelectedListener listener, int currentIndex, boolean IsBooking) {
        this.coupons = coupons;
        this.listener = listener;
        this.selects = selects;
        this.IsBooking = IsBooking;
        this.productId = productId;
        this.currentIndex = currentIndex;
        adapter = new ListAdapter();
        contentListV.setAdapter(adapter);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ensureBt:
                if (IsBooking) {
                    // dismiss also triggers the callback from init, so the listener hears this
                    // choice twice: once here with id 0 and later with id equal to currentIndex.
                    dismiss();
                    if (listener != null)
                        listener.onItemSelected(contentListV, null, currentIndex, 0);
                } else {
                    setlist();
                }

                break;

            case R.id.closeIv:
                if (!IsBooking) {
                    // The request started by setlist may still be running when dismiss below
                    // closes the dialog; its reply still shows a toast and, on failure, clears
                    // selects.
                    setlist();
                }
                dismiss();
            default:
                break;
        }
    }

    /**
     * With a row ticked, the loop leaves isTheSame reflecting only the last entry of selects,
     * which in non-booking mode is at most one coupon, and a match just closes the dialog. A new
     * tick replaces selects and is sent. No tick empties selects and sends couponId 0, even when
     * selects was already empty.
     */
    private void setlist() {

        boolean isTheSame = false;
        if (currentIndex != -1) {
            for (DiscountCouponParseEntity.DiscountCouponEntity select : selects) {
                if (select.id == coupons.get(currentIndex).id)
                    isTheSame = true;
                else
                    isTheSame = false;
            }
            if (!isTheSame) {
                selects.clear();
                selects.add(coupons.get(currentIndex));
                setCoupon();

            } else {
                dismiss();
            }

        } else {
            selects.clear();
            setCoupon();
        }
    }

    /**
     * Closes the dialog only when resultCode is 0 or 9. Any other code reports through the
     * listener with id 0 and empties selects, while a network error only empties selects and
     * leaves the dialog open for another try; the progress dialog is hidden on both paths.
     */
    private void setCoupon() {
        String url = "http://api.example/tordalorAPI/tordalor-web/products/productId/coupon";
        url = NetTools.replace(url, "productId", productId);
        HashMap<String, String> map = new HashMap<>();
        // Empty selects means no coupon and is sent as couponId 0; otherwise the id comes from the
        // ticked row, which setlist has just put into selects.
        if (selects == null || selects.size() == 0) {
            map.put("couponId", "0");
        } else
            map.put("couponId", coupons.get(currentIndex).id + "");
        DialogInstance.getInstance().showProgressDialog(context, "设置中");
        new SpJsonRequest(context, NetTools.encodeUrl(url, map), null, null, new SetCouponInfo(), new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                DialogInstance.getInstance().cancleProgressDialog();
                SetCouponInfo info = (SetCouponInfo) o;
                ToastUtil.makeToast(context, info.resultDescription, Toast.LENGTH_SHORT).show();
                if (info.resultCode == 0 || info.resultCode == 9) {
                    dismiss();
                } else {
                    if (listener != null)
                        listener.onItemSelected(contentListV, null, currentIndex, 0);
                    selects.clear();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DialogInstance.getInstance().cancleProgressDialog();
                selects.clear();
            }
        }).start();


    }


    /**
     * Binds one row per coupon and keeps the tick in the dialog's currentIndex, not in the row
     * views, so the tick survives row recycling.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Object getItem(int i) {
            return coupons.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.discount_coupon_list_item, null);
                holder = new Holder();
                holder.discountCouponTv = (TextView) view.findViewById(R.id.discountCouponTv);
                holder.endTimeTv = (TextView) view.findViewById(R.id.endTimeTv);
                holder.checkBox = (ImageView) view.findViewById(R.id.checkbox);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            DiscountCouponParseEntity.DiscountCouponEntity couponEntity = coupons.get(i);
            holder.discountCouponTv.setText("￥" + coupons.get(i).price + "\n" + couponEntity.title);
            if (IsBooking) {
                holder.discountCouponTv.setTextColor(context.getResources().getColor(R.color.green));
                holder.endTimeTv.setText("适用于订单金额大于" + couponEntity.content + "元\n请您于" + coupons.get(i).expireTime + "前使用");
            } else {
                holder.discountCouponTv.setTextColor(context.getResources().getColor(R.color.red));
                holder.endTimeTv.setText("请您于" + coupons.get(i).expireTime + "前使用");
            }

            // Stored on every bind because recycled row views move between positions; the click
            // handler below reads it back through the tag.
            holder.position = i;
            if (i == currentIndex) {
                holder.checkBox.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_acution_on));
            } else {
                holder.checkBox.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_acution_off));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Holder holder = (Holder) view.getTag();
                    // Tapping the ticked row clears the choice to -1, and tapping another row
                    // moves the tick there (for example from 2 to 5); notifyDataSetChanged then
                    // redraws every row so the old tick disappears.
                    if (currentIndex == holder.position)
                        currentIndex = -1;
                    else
                        currentIndex = holder.position;
                    ListAdapter.this.notifyDataSetChanged();
                }
            });
            return view;
        }

        class Holder {
            TextView discountCouponTv;
            TextView endTimeTv;
            ImageView checkBox;
            int position;
        }
    }
}
