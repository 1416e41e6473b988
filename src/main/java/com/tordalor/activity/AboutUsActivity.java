/*
 * Shows the about screen: a top bar whose back action closes the activity, the app version with a
 * "v" prefix, an introduction rendered from an HTML string resource, and an icon whose taps go
 * through onClick to intoDebugMode.
 */
package com.tordalor.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.ui.selfView.SPTopBarView;

/**
 * 关于我们 
 *
 */
public class AboutUsActivity extends BaseActivity {
    SPTopBarView topBarView;
    TextView aboutUsTv;
    ImageView icon_iconIv;
    private TextView versionNameTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_us);

        topBarView = (SPTopBarView) findViewById(R.id.topBarView);
        topBarView.setBackShow(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        }, "关于我们");

        versionNameTv = (TextView) findViewById(R.id.versionNameTv);
        // The version name is read through AppInfoUtils each time the screen is created, not
        // stored in the layout.
        versionNameTv.setText("v"+AppInfoUtils.getVersionName(this));
        aboutUsTv = (TextView) findViewById(R.id.aboutUsTv);
        // String.format with no arguments still parses format syntax, so a percent sign in the
        // resource must be written as %%; fromHtml then turns the tags into styled text.
        aboutUsTv.setText(Html.fromHtml(String.format(getString(R.string.self_introduce))));

        icon_iconIv = (ImageView) findViewById(R.id.icon_iconIv);
        icon_iconIv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.icon_iconIv:
                intoDebugMode();
                break;

            default:
                break;
        }
    }

    private void intoDebugMode() {
    }
}
