/*
 * Edits one profile text of the cached user, either the signature or the nickname, chosen by the
 * "flag" extra. The "content" extra fills the box, and the top-right save button stays disabled
 * while the text equals that original. In signature mode a watcher caps the text at 30 characters
 * and shows how many remain. Saving copies every field of Constants.infoEntity into JSON, replaces
 * the edited field, and sends the JSON to the users endpoint followed by the userId. On success
 * the returned entity replaces the global copy and is saved to preferences, and the activity
 * finishes with RESULT_OK, passing back the text and flag.
 */
package com.tordalor.activity.userdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.Constants;
import com.tordalor.data.cacheSP.SharedPreferenceUtils;
import com.tordalor.listener.OnDoWorkListener;
import com.tordalor.net.parse.user.UserInfoEntity;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.selfView.SPTopBarView;
import com.tordalor.ui.toast.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description  修改用户昵称和签名
 */
public class UpdateUserActivity extends BaseActivity {
    /**
     * 修改用户名称
     */
    public static final String USERNAME  = "username";
    /**
     * Any flag value other than this one is treated as a nickname edit.
     */
    public static final String SIGNATURE = "signature";

    EditText contentTv;
    /**
     * The original text. The caller must supply it, because the watcher calls equals on it to
     * decide whether saving is allowed.
     */
    String content;
    /**
     * Must not be null, since onCreate and postUserData2Server call equals on it.
     */
    String flag;
    private TextView topRightTv;

    private TextView signatureLengthTv;
    private ImageView deleteIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user);
        final String title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        this.flag = getIntent().getStringExtra("flag");
        SPTopBarView topBarView = (SPTopBarView) findViewById(R.id.topBarView);
        // The left button only finishes. The right button, labelled 保存, posts the edit, and on
        // failure the screen stays open with the error toast.
        topBarView.setShowRightBtn(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, title, new OnClickListener() {
            @Override
            public void onClick(View view) {
                postUserData2Server(UpdateUserActivity.this, new OnDoWorkListener() {
                    @Override
                    public void onSuccess() {
                        Intent intent = new Intent();
                        // Returns the text in the box, not the field from the server's response.
                        intent.putExtra("content",contentTv.getText().toString());
                        intent.putExtra("flag",flag);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        }, "保存", 0);

        topRightTv = (TextView) topBarView.findViewById(R.id.top_right_tv);
        topRightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        topRightTv.setTextColor(getResources().getColorStateList(R.color.top_right_text_color));
        topRightTv.getLayoutParams().height =(int) getResources().getDimension(R.dimen.top_bar_size_height);
        // Stays disabled until the watcher sees text that differs from content.
        topRightTv.setEnabled(false);

        contentTv = (EditText) findViewById(R.id.contentTv);
        signatureLengthTv = (TextView) findViewById(R.id.signatureLengthTv);
        deleteIv = (ImageView) findViewById(R.id.deleteIv);
        deleteIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                contentTv.setText("");
            }
        });

        if(flag.equals(SIGNATURE)){
            contentTv.addTextChangedListener(new MyTextWatcher("signature_code",contentTv){
            });
            // setMaxEms limits the box's width in ems and does not count characters; the
            // 30-character cap comes from the watcher.
            contentTv.setMaxEms(30);
            signatureLengthTv.setVisibility(View.VISIBLE);
        }else{
            contentTv.addTextChangedListener(new MyTextWatcher("user_name_code",contentTv){
            });
            signatureLengthTv.setVisibility(View.GONE);
            contentTv.setSingleLine(true);
        }
        // Set after the watcher is attached, so the watcher runs once on the original text: save
        // stays disabled and the counter starts at, for example, 18 for a 12-character signature.
        contentTv.setText(content);
        // Places the cursor after the pre-filled text.
        contentTv.setSelection(contentTv.getText().length());
        showInputSoft();
    }
    /**
     * The key picks the behaviour. The stored view goes unused, because the methods work on
     * contentTv directly.
     */
    class MyTextWatcher implements TextWatcher {
        TextView view;
        String key;

        public MyTextWatcher(String key, TextView view) {
            this.key = key;
            this.view = view;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Editing the text back to exactly the original disables save again.
            if (content.equals(s.toString())) {
                topRightTv.setEnabled(false);
            } else {
                topRightTv.setEnabled(true);
            }
            if(key.equals("signature_code")){
                if(contentTv.getText().length()>30){
                    // Pasting up to 35 characters is cut to the first 30. The setText below
                    // re-enters this watcher with 30 characters, which are not cut again, and the
                    // counter shows 0.
                    s = s.subSequence(0,30);
                    contentTv.setText(s);
                    // After setText the cursor would jump to the start, so it is moved back to the
                    // end.
                    contentTv.setSelection(contentTv.getText().length());
                }
                signatureLengthTv.setText(""+(30-contentTv.getText().length()));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * If no user entity is cached, the method returns without sending a request or calling the
     * listener.
     */
    public void postUserData2Server(final Context context, final OnDoWorkListener listener) {
        UserInfoEntity infoEntity = Constants.infoEntity;
        if(infoEntity!=null) {
            String url = "https://api.example/tordalorAPI/tordalor-web/users/";
            url += infoEntity.userId;
            JSONObject json = new JSONObject();
            try {
                json.put("userId", infoEntity.userId);
                json.put("phone", infoEntity.phone);
                json.put("headImgUrl","");
                json.put("created", infoEntity.created);
                json.put("account", infoEntity.account);
                json.put("nick", infoEntity.nick);
                json.put("sign", infoEntity.sign);
                json.put("gender", infoEntity.gender);
                json.put("birthDay", infoEntity.birthDay);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Overwrites the value copied above, so only the edited field changes.
            if(flag.equals(SIGNATURE)){
                try {
                    json.put("sign", contentTv.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                try {
                    json.put("nick", contentTv.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Non-cancelable, so the user cannot leave mid-request. Both the success and error
            // listeners close it.
            DialogInstance.getInstance().showProgressDialog(this,"正在保存").setCancelable(false);
            SpJsonRequest request = new SpJsonRequest(
                    context,
                    url,
                    json.toString(),
                    null,
                    new UserInfoEntity(),
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            DialogInstance.getInstance().cancleProgressDialog();
                            // The server's entity replaces the global cached user.
                            Constants.infoEntity = (UserInfoEntity) response;
                            // The context is cast to Activity, so callers must pass one; the
                            // preferences copy is written only while that activity is not
                            // finishing.
                            if(!((Activity)(context)).isFinishing()){
                                SharedPreferenceUtils.getInstance().saveObject("user_info",Constants.infoEntity,UpdateUserActivity.this);
                            }
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogInstance.getInstance().cancleProgressDialog();
                    // After the toast, onFail is called, which does nothing here.
                    ToastUtil.makeToast(UpdateUserActivity.this, getString(R.string.net_update_error), Toast.LENGTH_SHORT).show();
                    if(listener!=null){
                        listener.onFail();
                    }
                }
            });
            // Each attempt waits 20000 ms, with up to 2 retries and a backoff multiplier of 1.0.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 2, 1.0f));
            request.start();
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 弹出软件盘
     */
    public void showInputSoft() {
        // The Timer runs the task on a background thread after 998 ms, giving the screen time to
        // lay out before the keyboard is requested.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Skips the request if the activity is already closing when the delay ends.
                if (!isFinishing()) {
                    InputMethodManager inputManager =
                            (InputMethodManager) contentTv.getContext().
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(contentTv, 0);
                }
            }
        }, 998);
    }
}
