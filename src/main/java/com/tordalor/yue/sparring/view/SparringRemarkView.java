/*
 * Inflates the sparring_remark layout and shows up to five remark rows. setData hands the full
 * remark list to a VenueDetailsRemarkAdapter, then asks that adapter for each row view and adds
 * the rows to the inner list container.
 */
package com.tordalor.yue.sparring.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tordalor.R;
import com.tordalor.activity.sportvenue.adapter.VenueDetailsRemarkAdapter;
import com.tordalor.net.parse.SparringInfo.SparringReMarkInfo;

//评论框
public class SparringRemarkView extends LinearLayout implements View.OnClickListener {
    LinearLayout list;
    LinearLayout moreRemarkLl;
    LinearLayout zambiaLl;
    VenueDetailsRemarkAdapter adapter;


    private Context context;

    public SparringRemarkView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View myview = mInflater.inflate(R.layout.sparring_remark, this);
        zambiaLl=(LinearLayout) myview.findViewById(R.id.sparring_remark_zambia);
        list=(LinearLayout) myview.findViewById(R.id.sparring_remark_list);
        moreRemarkLl=(LinearLayout) myview.findViewById(R.id.sparring_remark_moreRemark);
        // This adapter is not attached to an adapter view; it is used only to build rows through
        // getView.
        adapter=new VenueDetailsRemarkAdapter(context,true);

        moreRemarkLl.setOnClickListener(this);
        zambiaLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sparring_remark_zambia:
                break;
        }
    }

    public void setData(SparringReMarkInfo info) {
        adapter.changeData(info.venueRemarks);
        int count;
        // Example: eight remarks add rows 0 to 4, three add all three, and an empty list adds
        // none. venueRemarks must be non-null.
        if(info.venueRemarks.size()>5){
            count=5;
        }else{
            count=info.venueRemarks.size();
        }

        for (int i = 0; i < count; i++) {
            // A new row is requested each time with no convertView or parent. Rows are appended,
            // so a second setData call adds to the rows already shown.
            list.addView(adapter.getView(i,null,null));
        }
    }

}
