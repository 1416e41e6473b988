/*
 * Builds the system settings screen: a push-notification switch, the app version label, a version
 * check row and a logout row. The switch state lives in the "enable_push_code" preference. Each
 * toggle stores the new value, asks XGPushUtils to send tags to the service, then stores the
 * confirmed or previous value on reply and redraws the switch from the preference through
 * doCheckBox. The logout row sends a logout request with SpJsonRequest and, on success, records
 * the logout through UserManger and closes the screen.
 */
package com.tordalor.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.activity.main.user.UserManger;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.data.cacheSP.SharedPreferenceUtils;
import com.tordalor.listener.OnDoWorkListener;
import com.tordalor.net.parse.user.UserCRLEntity;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.pushserive_xg.XGPushUtils;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.selfView.SPTopBarView;
import com.tordalor.ui.toast.ToastUtil;

public class SettingsActivity extends BaseActivity {

    SPTopBarView topBarView;
    CommonBaseSettingsView messageSettingsV;
    VersionCheckView versionCheckView;
    TextView versionNameTv;

    TextView loginOutTv;
    LinearLayout loginOutLv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        topBarView = (SPTopBarView) findViewById(R.id.topBarView);
        topBarView.setBackShow(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "系统设置");

        messageSettingsV = (CommonBaseSettingsView) findViewById(R.id.messageSettingsV);
        messageSettingsV.setText(getString(R.string.message_notice));
        // doCheckBox runs before the listener is attached, so restoring the saved state here
        // cannot start a tag upload through this listener.
        doCheckBox();
        messageSettingsV.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                DialogInstance.getInstance().showProgressDialog(SettingsActivity.this, "正在加载");
                // The preference is written before the request starts, so it already holds the new
                // value while the call is in progress.
                SharedPreferenceUtils.getInstance().setInt("enable_push_code", isChecked ? 1 : 0, SettingsActivity.this);
                XGPushUtils.setTagsToOurService(SettingsActivity.this, new OnDoWorkListener() {
                    @Override
                    public void onSuccess() {
                        DialogInstance.getInstance().cancleProgressDialog();
                        if (isChecked) {
                            SharedPreferenceUtils.getInstance().setInt("enable_push_code", 1, SettingsActivity.this);
                            ToastUtil.makeToast(SettingsActivity.this, "打开成功", Toast.LENGTH_SHORT).show();
                        } else {
                            SharedPreferenceUtils.getInstance().setInt("enable_push_code", 0, SettingsActivity.this);
                            ToastUtil.makeToast(SettingsActivity.this, "关闭成功", Toast.LENGTH_SHORT).show();
                        }
                        // Redrawing from the preference keeps the switch matching the stored value
                        // rather than simply the tapped state.
                        doCheckBox();
                    }

                    @Override
                    public void onFail() {
                        DialogInstance.getInstance().cancleProgressDialog();
                        ToastUtil.makeToast(SettingsActivity.this, "设置失败，请检查网络", Toast.LENGTH_SHORT).show();
                        // On failure the previous value is stored again, so this sets the switch
                        // back to its previous state.
                        SharedPreferenceUtils.getInstance().setInt("enable_push_code", isChecked ? 0 : 1, SettingsActivity.this);
                        doCheckBox();
                    }
                });
            }
        });


        versionNameTv = (TextView) findViewById(R.id.versionNameTv);
        // The version name gets a "v" prefix, so a name of 1.2.0 is shown as v1.2.0.
        String version = "v" + AppInfoUtils.getVersionName(this);
        versionNameTv.setText(version);

        versionCheckView = (VersionCheckView) findViewById(R.id.versionCheckV);

        loginOutTv = (TextView) findViewById(R.id.loginOutTv);
        loginOutLv = (LinearLayout) findViewById(R.id.loginOutLv);
        // Clicks on the row go to this activity's onClick, which dispatches on the view id.
        loginOutLv.setOnClickListener(this);
        loginOutLv.setClickable(true);

        // The logout row is shown only when UserManger reports a previous login; otherwise GONE
        // removes it from the layout.
        if (UserManger.getInstance().isPreviousLogin(this)) {
            loginOutLv.setVisibility(View.VISIBLE);
        } else {
            loginOutLv.setVisibility(View.GONE);
        }
    }


    //查询
    public void doCheckBox() {
        // A stored 1 or -1 checks the switch, and any other value, such as 0, leaves it unchecked.
        int check = SharedPreferenceUtils.getInstance().getInt("enable_push_code", this);
        if (check == -1) {
            //第一次进行设置 默认开启
            check = 1;
        }
        messageSettingsV.setChecked(check == 1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginOutLv:
                loginOutTv();
                break;
        }
    }

    /**
     * 退出登录
     */
    public void loginOutTv() {
        String loginUrl = "http://api.service.example/tordalorAPI/tordalor-web/users/logout";
        // The row is disabled and relabelled while the request runs, so further taps cannot send
        // more logout requests.
        loginOutLv.setEnabled(false);
        loginOutTv.setText("正在登出");
        SpJsonRequest request = new SpJsonRequest(this,
                loginUrl,
                null, null,
                new UserCRLEntity(), new Response.Listener<UserCRLEntity>() {

            @Override
            public void onResponse(UserCRLEntity response) {
                // On success the logout is saved locally first, the server's description is shown
                // as a toast, and the activity finishes.
                UserManger.getInstance().saveLoginOut(getBaseContext());
                ToastUtil.makeToast(getBaseContext(), response.description, Toast.LENGTH_SHORT).show();
                loginOutLv.setEnabled(false);
                loginOutTv.setText("登出成功");
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the row is re-enabled and its original label restored so the user can
                // try again.
                loginOutLv.setEnabled(true);
                loginOutTv.setText(getString(R.string.login_out));
                ToastUtil.makeToast(getBaseContext(), "登出失败", Toast.LENGTH_SHORT).show();
            }
        });
        // The request is sent only here; both callbacks were already passed to the constructor.
        request.start();

    }

}
