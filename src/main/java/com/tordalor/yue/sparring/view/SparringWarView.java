/*
 * Inflates the sparring_war layout into this LinearLayout and keeps references to its text fields,
 * round avatar and clickable item container. All lookups happen once, at construction.
 */
package com.tordalor.yue.sparring.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.ui.selfView.SpCircleImageView;

public class SparringWarView extends LinearLayout implements View.OnClickListener{

    private Context context;

    TextView nameTv;  //发起人姓名
    TextView placeTv; //比赛地点
    TextView teamTv;  //球队信息
    TextView priceTv; //球队价格
    TextView statusTv; //比赛状态
    TextView countTv; //报名人数
    SpCircleImageView imageView;
    RelativeLayout relativeLayout;


    /**
     * There is no (Context, AttributeSet) constructor, so this view can only be created from code
     * and not inflated from XML.
     */
    public SparringWarView(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    private void initView() {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Because this is passed as root, the layout is attached to this view and inflate returns
        // it, so the lookups below search this view's own children.
        View myview=mInflater.inflate(R.layout.sparring_war,this);
        nameTv = (TextView)myview.findViewById(R.id.sparring_war_name);
        priceTv = (TextView)myview.findViewById(R.id.sparring_war_price);
        statusTv = (TextView)myview.findViewById(R.id.sparring_war_status);
        teamTv = (TextView)myview.findViewById(R.id.sparring_war_team);
        placeTv = (TextView)myview.findViewById(R.id.sparring_war_place);
        countTv = (TextView)myview.findViewById(R.id.sparring_war_count);
        imageView=(SpCircleImageView)myview.findViewById(R.id.sparring_war_iv);
        relativeLayout=(RelativeLayout)myview.findViewById(R.id.sparring_war_item);
        // Only the item container is wired to onClick, which dispatches on the view id.
        relativeLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sparring_war_item:
                break;
        }
    }
}
