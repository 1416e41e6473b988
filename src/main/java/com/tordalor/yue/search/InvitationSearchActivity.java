/*
 * Builds the battle-invitation search screen: a search box that takes focus, a back button, and a
 * grid of date tags for today and the next six days. onCreate binds the views and wires the
 * listeners, asks for the soft keyboard after a delay, and then calls createTagLv to fill the
 * grid. Each tag is a TextView with its own click listener. The listeners share the currentView
 * field, so at most one tag is highlighted at a time.
 */
package com.tordalor.yue.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.common.tools.CommonUtils;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 约战搜索界面
 */
public class InvitationSearchActivity extends BaseActivity {
    EditText searchEv;//搜索框
    TextView searchTv;//搜索按钮
    LinearLayout textLv;//搜索记录
    ListView lv;//搜索历史
    LinearLayout gv;
    TextView currentView;//当前选中的标签
    ImageView backIv;//返回按钮
    boolean isShow = true;
    int height = LayoutParams.WRAP_CONTENT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_search);
        AppInfoUtils.get().resetStatueBar(this);
        gv = (LinearLayout) findViewById(R.id.gv);
        backIv = (ImageView) findViewById(R.id.top_left_btn);
        searchEv = (EditText) findViewById(R.id.searchEv);
        searchTv = (TextView) findViewById(R.id.searchTv);
        textLv = (LinearLayout) findViewById(R.id.textLv);
        lv = (ListView) findViewById(R.id.lv);
        //2、设置返回按钮、搜索按钮点击事件
        backIv.setOnClickListener(this);
        searchTv.setOnClickListener(this);
        //3、设置搜索框监听事件
        searchEv.addTextChangedListener(new MyTextWatcher());
        //4、请求焦点、显示输入
        searchEv.requestFocus();
        showInputSoft();
        //5、初始化
        createTagLv();
    }

    /**
     * 创建标签页
     */
    public void createTagLv()
    {
        String[]tags;
        tags=new String[7];
        for (int i=0;i<tags.length;i++)
        {
            // A fresh Calendar each pass, moved i days ahead, gives tag 0 today and tag 6 six days
            // later.
            Calendar c=Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR,i);
            tags[i]=CommonUtils.getYear(c)+"."+CommonUtils.getMonth(c)+"."+
            CommonUtils.getDay(c)+"/"+CommonUtils.getDayofWeek2(c);
        }
        // This is ceiling division for rows of three. With 7 tags, 7 % 3 is 1, so size is 7 / 3 +
        // 1 = 3 rows of 3, 3 and 1 tags.
        int size = tags.length % 3 == 0 ? tags.length / 3 : (tags.length / 3) + 1;
        // The padding must be set before any tag is added, because calculateWidth reads gv's left
        // and right padding for every tag.
        gv.setPadding(getPx(10), getPx(10), getPx(10), getPx(10));
        for (int i = 0; i < size; i++) {
            LinearLayout tagsLv = new LinearLayout(this);
            LayoutParams parames = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tagsLv.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < 3; j++) {
                int p = i * 3 + j;
                if (p >= tags.length)
                    break;
                addTextView(p, tags[p], tagsLv);
            }
            // Every row but the last gets a 10dp gap below it, so the grid has no extra space at
            // its bottom.
            if (i < size - 1)
                parames.bottomMargin = getPx(10);
            gv.addView(tagsLv, parames);
        }
    }

    @Override
    public int getPx(int value)
    {
        // Turns a dp value into pixels through AppInfoUtils, for every margin and padding set on
        // this screen.
        return AppInfoUtils.get().convertDip2Px(value);
    }

    /**
     * 添加标签控件
     */
    private void addTextView(int p, String value, LinearLayout tagsLv) {
        TextView tv = new TextView(this);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setTextColor(getResources().getColor(R.color.gray_blank));
        tv.setBackgroundResource(R.drawable.back_sparring_choice_off);
        tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        tv.setText(value);
        // The tag holds the tag's index in the tags array.
        tv.setTag(p);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = calculateWidth();
        // 每行最后一个标签不留右边距
        if (p % 3 != 2)
            params.rightMargin = getPx(10);
        tagsLv.addView(tv, params);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a new tag highlights it and switches the old one off. Tapping the
                // selected tag again switches it off and leaves nothing selected.
                if (v != currentView) {
                    v.setBackgroundResource(R.drawable.back_sparring_choice_on);
                    if (currentView != null)
                        currentView.setBackgroundResource(R.drawable.back_sparring_choice_off);
                    currentView = (TextView) v;
                } else {
                    v.setBackgroundResource(R.drawable.back_sparring_choice_off);
                    currentView = null;
                }
            }
        });
    }

    public int calculateWidth()
    {
        // Width left for three tags in one row: screen width minus gv's padding and the two 10dp
        // gaps between tags. With a 1080px screen and 10dp = 30px, that is 1080 - 30 - 30 - 60 =
        // 960, so each tag is 320px wide.
        int w=AppInfoUtils.get().screenWidth - gv.getPaddingLeft() - gv.getPaddingRight() - getPx(10) * 2;
        return w/3;
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_btn:
                // The back button closes the screen.
                finish();
                break;
        }
    }

    /**
     * 软件盘延时显示
     */
    public void showInputSoft() {
        // The keyboard request runs once, 998 ms after this call, on the Timer's thread, which
        // gives the focused search box time to be laid out.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The isFinishing check means no keyboard is requested once the screen is closing.
                if (!InvitationSearchActivity.this.isFinishing()) {
                    InputMethodManager inputManager =
                            (InputMethodManager) searchEv.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(searchEv, 0);
                }
            }
        }, 998);
    }

    /******************
     * 搜索框监听
     ********************/
    class MyTextWatcher implements TextWatcher {
        /**
         * 监听数据改变之前调用
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * 监听数据改变之时调用
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * 监听数据改变之后调用
         */
        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
