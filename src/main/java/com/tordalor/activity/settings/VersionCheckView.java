/*
 * Shows a version-check row whose "new version" badge is driven by the "un_down_load_code"
 * preference, stored as a version code, "@" and "true". On creation the badge is shown only if
 * that record matches the running version code. Tapping the row starts an UpgradeEngine, and when
 * it reports an update the badge is shown and the record is rewritten for the current version
 * code.
 */
package com.tordalor.activity.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalor.R;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.data.cacheSP.SharedPreferenceUtils;
import com.tordalor.ui.toast.ToastUtil;
import com.tordalor.update.UpgradeEngine;

/**
 * description: 版本检查
 * 升级引擎 UpgradeEngine
 * start:检查
 *
 */

public class VersionCheckView extends LinearLayout implements View.OnClickListener {

    UpgradeEngine upgradeEngine;
    Context context;
    TextView isNewTv;

    public VersionCheckView(Context context) {
        // The constructors chain to the three-argument one with defStyleAttr 0, so init runs for
        // every way the view is created.
        this(context, null);
    }

    public VersionCheckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public VersionCheckView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // With this view as root, inflate attaches the layout and returns this view itself, so the
        // click listener covers the whole row.
        View view = inflate(context, R.layout.settings_version_check, this);
        view.setOnClickListener(this);

        isNewTv = (TextView) findViewById(R.id.isNewTv);
        isNewTv.setVisibility(View.GONE);
        String text = SharedPreferenceUtils.getInstance().getString("un_down_load_code", context);

        try {
            // With version code 12, "12@true" shows the badge while "11@true" keeps it hidden;
            // text without "@" makes codes[1] throw, and the catch leaves the badge hidden.
            String codes[] = text.split("@");
            String apkVersion = codes[0];
            String isNew = codes[1];
            if (apkVersion.equals(AppInfoUtils.getVersionCode(context) + "") && isNew.equals("true")) {
                isNewTv.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onClick(View v) {
        upgradeEngine = new UpgradeEngine(context);
        upgradeEngine.start();
        upgradeEngine.setHasUpdateListener(new UpgradeEngine.onHasUpdateListener() {
            @Override
            public void onHasUpdate(boolean isHasUpdate) {
                if (isHasUpdate) {
                    isNewTv.setVisibility(View.VISIBLE);
                    // Recording the current version code lets later instances show the badge in
                    // init until the app's version code changes.
                    SharedPreferenceUtils.getInstance().setString("un_down_load_code", AppInfoUtils.getVersionCode(context) + "@true", context);
                } else {
                    ToastUtil.makeToast(getContext(), "当前为最新版本", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }


}
