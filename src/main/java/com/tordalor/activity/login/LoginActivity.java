/*
 * Hosts the UserViewBodyUnLogin login form after wiping stored login state, and returns to the
 * caller with a result code that says whether the user ended up logged in. A successful login, the
 * added bottom button and the system back key all end in onBackPressed, which picks the code from
 * Constants.isLogin and finishes the activity.
 */
package com.tordalor.activity.login;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tordalor.R;
import com.tordalor.activity.main.user.UserManger;
import com.tordalor.activity.main.user.UserViewBodyUnLogin;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.Constants;
import com.tordalor.common.KeyCode;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.net.parse.user.UserCRLEntity;

public class LoginActivity extends BaseActivity {

    LinearLayout contentView;
    UserViewBodyUnLogin viewBodyUnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        //清除其它登录信息
        UserManger.getInstance().saveLoginOut(this);
        contentView = (LinearLayout) findViewById(R.id.contentView);


        viewBodyUnLogin = new UserViewBodyUnLogin(this);
        contentView.addView(viewBodyUnLogin, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Resource 0 removes the form view's own background so the activity layout shows through.
        viewBodyUnLogin.setBackgroundResource(0);
        viewBodyUnLogin.setListener(new UserViewBodyUnLogin.OnUserListener() {

            @Override
            public void onSuccess(UserCRLEntity entity) {
                onBackPressed();

            }
        });

        if (AppInfoUtils.get().isNeedTranslateStatueBar()) {
            // Adds the head height to the top padding so the form is not drawn under a translucent
            // status bar.
            viewBodyUnLogin.setPadding(viewBodyUnLogin.getPaddingLeft(), viewBodyUnLogin.getPaddingTop() + AppInfoUtils.get().getHeadHeight(this), viewBodyUnLogin.getPaddingRight(), viewBodyUnLogin.getPaddingBottom());
        }
        //添加返回按钮
        Button btn = new Button(this);
        btn.setBackgroundResource(R.drawable.user_bg_selector);
        btn.setText("返回上一级");
        btn.setGravity(Gravity.CENTER);
        btn.setTextColor(getResources().getColor(R.color.white));
        // The button is 46dp high, full width and pinned to the bottom; addContentView layers it
        // over the activity's existing content instead of placing it inside contentView, which is
        // why FrameLayout params are used.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppInfoUtils.get().convertDip2Px(46));
        params.gravity = Gravity.BOTTOM;
        addContentView(btn, params);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }


    @Override
    public void onBackPressed() {
        if (Constants.isLogin())
            setResult(KeyCode.RESULT_CODE_LOGIN_YES);//用户在登录页面进行了登录操作
        else
            setResult(KeyCode.RESULT_CODE_LOGIN_NO);//用户在登录页面没有进行登录操作
        finish();
    }
}
