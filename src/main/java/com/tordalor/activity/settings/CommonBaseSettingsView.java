/*
 * Inflates a settings row with a label and a checkbox and relays checkbox changes to one listener
 * held in a field. A tap on the row toggles the checkbox, which reports through the same relay as
 * a direct tap on the box. setChecked clears the field while it changes the state, so changes made
 * through it are not reported.
 */
package com.tordalor.activity.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalor.R;

/**
 * description: 设置项, 左边文字, 右边开关
 * A tap anywhere on the row flips the switch.
 */
public class CommonBaseSettingsView extends LinearLayout implements View.OnClickListener {

    Context context;
    TextView textTv;
    CheckBox checkBox;
    CompoundButton.OnCheckedChangeListener listener;

    public CommonBaseSettingsView(Context context) {
        this(context, null);
    }

    public CommonBaseSettingsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public CommonBaseSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // inflate with this as root returns this view, so the click listener covers the whole row.
        View view = inflate(context, R.layout.settings_common_base, this);
        view.setOnClickListener(this);
        textTv = (TextView) findViewById(R.id.settings_common_base_tv);
        checkBox = (CheckBox) findViewById(R.id.settings_common_base_cb);
        // The checkbox keeps this relay permanently, so replacing the field changes who is told
        // without touching the checkbox.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
    }

    public void setText(String text) {
        textTv.setText(text);
    }

    /**
     * Called when the user flips the switch.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the given state without telling the listener, so restoring a saved state starts no
     * work.
     */
    public void setChecked(boolean checked) {
        CompoundButton.OnCheckedChangeListener savedListener = listener;
        listener = null;
        // The relay sees a null field here, so nothing is reported; an unchanged state fires
        // nothing anyway.
        checkBox.setChecked(checked);
        listener = savedListener;
    }

    @Override
    public void onClick(View v) {
        // toggle goes through the checkbox's own listener, so a row tap reaches the listener just
        // as a tap on the box does.
        checkBox.toggle();
    }
}
