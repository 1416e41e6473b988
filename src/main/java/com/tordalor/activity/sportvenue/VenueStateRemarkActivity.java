/*
 * Lets the user rate one stadium and write a comment, then posts both to the same stadium comment
 * endpoint the list screen reads. The stadium's name, image URL and id and the current comment
 * count come in as intent extras and fill the header in initView. Tapping the send view runs
 * sendMessage, which rejects blank text, shows a progress dialog and sends the rating and text as
 * a JSON object. Only a response with statusCode 1 closes the screen, returning result code 1 to
 * the caller.
 */
package com.tordalor.activity.sportvenue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tordalor.R;
import com.tordalor.base.BaseActivity;
import com.tordalor.fresco.HierarchyFactory;
import com.tordalor.net.parse.CommentResponse;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.selfView.SPTopBarView;
import com.tordalor.ui.toast.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VenueStateRemarkActivity extends BaseActivity implements View.OnClickListener {
    SPTopBarView topBarView;
    private SimpleDraweeView imgTitle;
    private TextView tvname, tvcount;
    String imgUrl;
    private int commentCount;
    private float averageRate;
    private String placeName;
    private RatingBar setRatingBar;
    private EditText etcontext;
    private TextView countTv, tvsend;
    private String stadiumId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        placeName = intent.getStringExtra("placeName");
        // Missing numeric extras fall back to 0, so the header shows a count of 0 when the caller
        // passes none.
        averageRate = intent.getFloatExtra("averageRate", 0);
        commentCount = intent.getIntExtra("commentCount", 0);
        imgUrl = intent.getStringExtra("imgUrl");
        stadiumId = intent.getStringExtra("stadiumId");
        setContentView(R.layout.state_remark);
        initView();

    }

    private void initView() {
        topBarView = (SPTopBarView) findViewById(R.id.topBarView);
        topBarView.setBackShow(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "发表评论");
        tvcount = (TextView) findViewById(R.id.state_remark_count);
        tvsend = (TextView) findViewById(R.id.state_remark_send);
        tvname = (TextView) findViewById(R.id.state_remark_placeTv);
        imgTitle = (SimpleDraweeView) findViewById(R.id.state_remark_iv);
        etcontext = (EditText) findViewById(R.id.state_remark_content);
        setRatingBar = (RatingBar) findViewById(R.id.state_remark_settingRatingBar);
        countTv = (TextView) findViewById(R.id.state_remark_grade);
        countTv.setText("评论人数: " + commentCount + "人");
        tvname.setText(placeName);
        // A hierarchy is installed only when the view has none, so one already set up by the
        // layout is kept.
        if (imgTitle.getHierarchy() == null) {
            GenericDraweeHierarchy hierarchy = HierarchyFactory.getGenericDraweeHierarchy(this);
            imgTitle.setHierarchy(hierarchy);
        }
        Uri uri = Uri.parse(imgUrl);
        imgTitle.setImageURI(uri);
        tvsend.setOnClickListener(this);
    }

    /**
     * The starting activity gets result code 1 only through this method; leaving by the top bar's
     * back button calls finish() alone and returns the default RESULT_CANCELED.
     */
    private void setBack() {
        setResult(1);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.state_remark_send:
                sendMessage();
                break;

            default:
                break;
        }
    }

    private void sendMessage() {
        // Trimming first means a comment of only spaces counts as empty and is rejected with a
        // toast, without any network call.
        String content = etcontext.getText().toString().trim();
        if (content == null || content.equals("")) {
            Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
        } else {
            DialogInstance.getInstance().showProgressDialog(this, "评论中");
            String url = "http://api.venue-service.example/tordalorAPI/tordalor-web/stadiums/stadiumId/comment";
            url = NetTools.replace(url, "stadiumId", stadiumId);
            JSONObject obj = new JSONObject();
            try {
                // The rating goes in as the float the rating bar reports, next to the trimmed
                // text.
                obj.put("rate", setRatingBar.getRating());
                obj.put("content", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SpJsonRequest sendRequest = new SpJsonRequest(this, url, obj.toString(),
                    null, new CommentResponse(), new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    DialogInstance.getInstance().cancleProgressDialog();
                    CommentResponse commentResponse = (CommentResponse) response;
                    // Any other status keeps the screen open and shows the server's description
                    // text instead.
                    if (commentResponse.statusCode == 1) {
                        ToastUtil.makeToast(VenueStateRemarkActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                        setBack();
                    } else {
                        ToastUtil.makeToast(VenueStateRemarkActivity.this, commentResponse.description, Toast.LENGTH_SHORT).show();
                    }

                    // This runs for both outcomes of a parsed response, so a rejected comment must
                    // be typed again; a network error skips this line and keeps the text.
                    etcontext.setText("");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request only hides the dialog; no message is shown, and the screen
                    // stays open for another try.
                    DialogInstance.getInstance().cancleProgressDialog();
                }
            });
            sendRequest.start();
        }
    }

}
