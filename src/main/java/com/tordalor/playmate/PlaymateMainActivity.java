/*
 * Main screen with a slide menu, top-bar buttons and a list of twenty placeholder rows. Tapping a
 * row toggles its index in a selection list that is shared with ListAdapter and then redraws the
 * list. At creation the screen also requests the user's profile and hands the parsed entity, or
 * null on failure, to UserView. Button clicks all go to onClick, which dispatches by view id.
 * isInCurrents is the static membership test used both here and by the adapter.
 */
package com.tordalor.playmate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.net.parse.PlaymateUserInfoEntity;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.playmate.message.PlayMateMessageCenterActivity;
import com.tordalor.playmate.order.PlaymateOrderActivity;
import com.tordalor.playmate.user.UserView;
import com.tordalor.playmate.workplan.WorkPlanActivity;
import com.tordalor.ui.selfView.slidemenu.SlideMenu;
import com.tordalor.ui.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PlaymateMainActivity extends BaseActivity{

    SlideMenu slideMenu;
    UserView userView;

    View contentView;

    private FrameLayout top_leftFl;
    FrameLayout messageFv;

    ListView listView;

    ListAdapter adapter;
    List<String> data;
    /**
     * Selected row positions; the same list instance is handed to the adapter through setCurrent.
     */
    List<Integer> currents;

    TextView workPlanTv;

    TextView getOrderTv;

    ViewGroup topBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palaymate_main);
        topBarView = (ViewGroup)findViewById(R.id.topBarView);
        AppInfoUtils.get().resetStatueBar(this);
        workPlanTv = (TextView)findViewById(R.id.playmate_work_plan);
        // The activity itself is registered as listener, so these views are handled by the id
        // switch in onClick.
        workPlanTv.setOnClickListener(this);
        getOrderTv = (TextView)findViewById(R.id.getOrderTv);
        getOrderTv.setOnClickListener(this);
        slideMenu = (SlideMenu)findViewById(R.id.slideMenu);
        userView = (UserView)findViewById(R.id.userView);
        contentView = findViewById(R.id.contentView);

        messageFv = (FrameLayout)findViewById(R.id.top_rightFl);
        messageFv.setOnClickListener(this);

        top_leftFl = (FrameLayout)findViewById(R.id.top_leftFl);
        top_leftFl.setOnClickListener(this);


        // Both callbacks are empty, so slide state and offset changes trigger nothing on this
        // screen.
        slideMenu.setOnSlideStateChangeListener(new SlideMenu.OnSlideStateChangeListener() {
            @Override
            public void onSlideStateChange(int state) {
            }

            @Override
            public void onSlideOffsetChange(float value) {
            }
        });

        // Both lists must exist before the adapter is built, because the adapter keeps the data
        // reference and getCount reads its size.
        currents = new ArrayList<Integer>();
        data = new ArrayList<String>();
        listView = (ListView)findViewById(R.id.listView);
        adapter = new ListAdapter(data,this);
        listView.setAdapter(adapter);
        // Runs after setAdapter so that its notifyDataSetChanged reaches the attached list.
        initData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ToastUtil.makeToast(PlaymateMainActivity.this,"position"+i,Toast.LENGTH_SHORT).show();
                // Tapping toggles membership: with currents [3], tapping row 3 gives [] and
                // tapping row 7 gives [3, 7].
                if(isInCurrents(i,currents))
                {
                    // Wrapping i in an Integer selects remove(Object), which deletes by value;
                    // remove(int) would delete the element at index i instead.
                    currents.remove(new Integer(i));
                }
                else
                {
                    currents.add(new Integer(i));
                }
                adapter.setCurrent(currents);
            }
        });


        // The profile request starts only after the list is set up.
        initPlaymate();
    }

    /**
     * Appends the labels item0 through item19 to the list the adapter already holds.
     */
    public void initData()
    {
        for(int i = 0;i<20;i++)
        {
            data.add("item"+i);
        }

        adapter.notifyDataSetChanged();
    }

    public void initPlaymate()
    {

        String url = "http://api.example/tordalorAPI/tordalor-web/playmate/index";

        // The response is cast to PlaymateUserInfoEntity, the same type as the prototype passed
        // in.
        SpJsonRequest request = new SpJsonRequest(this, url, new PlaymateUserInfoEntity(), new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                PlaymateUserInfoEntity entity = (PlaymateUserInfoEntity)o;
                // A certification value of 0 only shows a long toast; the screen stays open and
                // the entity is still passed on.
                if(entity.certification == 0)
                {
                    ToastUtil.makeToast(PlaymateMainActivity.this,"您暂时不是教练，无法进入该页面",Toast.LENGTH_LONG).show();
                }
                userView.setPlaymateData(entity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure UserView receives null instead of an entity.
                userView.setPlaymateData(null);
            }
        });
        // The request is sent only when start is called.
        request.start();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case  R.id.top_leftFl:
                slideMenu.open(false,true);
                break;

            case R.id.top_rightFl:
                Intent messageIntent = new Intent(this, PlayMateMessageCenterActivity.class);
                startActivity(messageIntent);
                break;

            case R.id.playmate_work_plan:
                Intent intent = new Intent(this, WorkPlanActivity.class);
                startActivity(intent);
                break;

            case R.id.getOrderTv:
                Intent orderIntent = new Intent(this, PlaymateOrderActivity.class);
                startActivity(orderIntent);
                break;

            // Clicks from any other view are ignored.
            default:
                break;
        }
    }


    /**
     * Linear scan comparing int values, so cost grows with the list size. For current 4 and [1, 4]
     * it returns true at the second element; a null list or no match returns false.
     */
    public static boolean isInCurrents(int current, List<Integer> currents)
    {
        if(currents != null)
        {
            for(Integer in : currents)
            {
                if(current == in.intValue())
                {
                    return true;
                }
            }
        }
        return false;
    }
}
