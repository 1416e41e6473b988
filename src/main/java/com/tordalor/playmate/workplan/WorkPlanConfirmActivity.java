/*
 * Confirms a work plan built from the items WorkPlanActivity passes in. onCreate splits them into
 * items to cancel (already marked but no longer chosen) and items to show (chosen). The chosen
 * items are drawn as rows from WorkPlanConfirmAdapter. The go button posts the product ids to
 * arrange and to cancel as one JSON body. Result code 3 shows a success dialog. Any other code
 * shows the server text, and code 6 also flags the returned products as unavailable before the
 * rows are redrawn. Leaving by the top bar or the back key returns the chosen list with result
 * code 1.
 */
package com.tordalor.playmate.workplan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.base.BaseActivity;
import com.tordalor.listener.SpOnClickListener;
import com.tordalor.net.parse.WorkPlanInfo;
import com.tordalor.net.parse.user.VenueBookItem;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.ui.dialog.DialogSparringSuccessView;
import com.tordalor.ui.selfView.SPTopBarView;
import com.tordalor.ui.toast.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkPlanConfirmActivity extends BaseActivity{
    WorkPlanConfirmAdapter adapter;
    LinearLayout contentLl;
    LinearLayout defaultLl;
    TextView goTv;
    TextView placeNameTv;
    ArrayList<VenueBookItem> bookItems=new ArrayList<>();
    /**
     * Items already arranged (marked == 1) that are no longer chosen; their product ids are sent
     * for cancellation.
     */
    ArrayList<VenueBookItem> canceList=new ArrayList<>();
    /**
     * Chosen items. These are the rows shown and the list handed back when the screen exits.
     */
    ArrayList<VenueBookItem> orderList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookItems=(ArrayList<VenueBookItem>)getIntent().getSerializableExtra("list");
        // Items sent by WorkPlanActivity are either chosen or marked. Marked and not chosen goes
        // to canceList only; chosen, whether marked or not, goes to orderList only. Both lists
        // hold the same objects as bookItems.
        for (final VenueBookItem bookItem:bookItems){
            if(bookItem.marked==1&&!bookItem.isChoice){
                canceList.add(bookItem);
            }
            if(bookItem.isChoice){
                orderList.add(bookItem);
            }
        }

        setContentView(R.layout.work_plan_confirm);
        initView();
    }

    private void initView() {
        SPTopBarView spTopBarView = (SPTopBarView) findViewById(R.id.topBarView);
        spTopBarView.setBackGround(R.drawable.invitation_bg);
        spTopBarView.setBackShow(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top bar back button returns orderList with result code 1, the same as the
                // system back key.
                Intent intent=new Intent();
                intent.putExtra("list",orderList);
                setResult(1,intent);
                finish();
            }
        }, "确认工作计划");
        adapter = new WorkPlanConfirmAdapter(this);
        contentLl=(LinearLayout)findViewById(R.id.work_plan_confirm_content);
        placeNameTv=(TextView)findViewById(R.id.work_plan_confirm_placeName);
        goTv=(TextView)findViewById(R.id.work_plan_confirm_go);
        goTv.setOnClickListener(this);
        defaultLl=(LinearLayout)findViewById(R.id.work_plan_confirm_default);
        defaultLl.setVisibility(View.GONE);
        adapter.changeData(orderList);
        for (int i=0;i<orderList.size();i++){
            // Each row is built by calling getView with no view to reuse, so every row is a
            // freshly inflated layout added straight to the LinearLayout.
            contentLl.addView(adapter.getView(i,null,null));
        }

    }

    private void postData(){
        String url="http://api.playground-service.example/tordalorAPI/tordalor-web/invitation/item";
        JSONObject object=new JSONObject();
        try {
            JSONArray pros=new JSONArray();
            JSONArray cansels=new JSONArray();
            // The arrays are attached before they are filled. The JSONObject keeps the array
            // objects themselves, so ids added below still appear in object.toString().
            object.put("arrangeProductIds",pros);
            object.put("cancelProductIds",cansels);
            for (int i=0;i<orderList.size();i++){
                // Chosen items with marked == 1 are already arranged, so they go into neither id
                // list. Example: chosen A (marked 0), chosen B (marked 1), unchosen C (marked 1)
                // gives arrange [A] and cancel [C].
                if(orderList.get(i).isChoice&&orderList.get(i).marked!=1){
                    pros.put(orderList.get(i).productId);
                }
            }
            for (int i=0;i<canceList.size();i++){
                cansels.put(canceList.get(i).productId);
            }
        } catch (JSONException e) {
        }


        SpJsonRequest request = new SpJsonRequest(this, url,object.toString(),null, new WorkPlanInfo(), new Response.Listener<WorkPlanInfo>() {
            @Override
            public void onResponse(WorkPlanInfo response) {
                if (response.resultCode==3){//预约成功
                    // Code 3 ends the flow: tapping the dialog's button finishes this screen.
                    DialogSparringSuccessView sparringSuccessView = new DialogSparringSuccessView(WorkPlanConfirmActivity.this,0,1);
                    sparringSuccessView.show();
                    sparringSuccessView.setListener(new SpOnClickListener() {
                        @Override
                        public void OnClick() {
                            finish();
                        }
                    });
                } else{
                    ToastUtil.makeToast(WorkPlanConfirmActivity.this, response.resultStr, Toast.LENGTH_SHORT).show();
                    if(response.resultCode==6){//商品已被抢走
                        // Returned products are matched to bookItems by productId. orderList holds
                        // the same objects, so the isUse flag set here shows in the redraw below
                        // as the unavailable label.
                        for (WorkPlanInfo.ProductsEntity product:response.products){
                            for (VenueBookItem item:bookItems){
                                if(product.productId==item.productId){
                                    item.isUse=true;
                                }
                            }
                        }
                    }
                    // Rows are not recycled, so all of them are removed and rebuilt from orderList
                    // to pick up the changed flags.
                    contentLl.removeAllViews();
                    adapter.changeData(orderList);
                    for (int i=0;i<orderList.size();i++){
                        contentLl.addView(adapter.getView(i,null,null));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        request.start();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed() finishes the activity, so the caller
        // receives it.
        Intent intent=new Intent();
        intent.putExtra("list",orderList);
        setResult(1,intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.work_plan_confirm_go:
               postData();
                break;
        }
    }
}
