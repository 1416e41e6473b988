/*
 * Compound view that inflates a layout with two text fields on a background container. Both
 * constructors build the children immediately, so the setters can be called right after
 * construction.
 */
package com.tordalor.ui.selfView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalor.R;

public class FieldView extends LinearLayout{
    private RelativeLayout relativeLayout;
    private TextView tvEvent;
    private TextView tvField;
    private Context context;
    public FieldView(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    public FieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    private void initView(){

        View view = LayoutInflater.from(context).inflate(
                R.layout.field_text, this);
        relativeLayout = (RelativeLayout)view.findViewById(R.id.field_text_rl);
        tvEvent = (TextView)view.findViewById(R.id.field_text_event);
        tvField = (TextView)view.findViewById(R.id.field_text_field);
    }
    public void setTextColor(int eventColor,int fieldColor) {
        tvEvent.setTextColor(eventColor);
        tvField.setTextColor(fieldColor);
    }
    /**
     * Writes the event text field; setname writes the other one.
     */
    public  void setText(String text){
        tvEvent.setText(text);
    }
    public  void setname(String name){
        tvField.setText(name);
    }
    /**
     * Colours the inner container, not this outer layout.
     */
    public void setback(int color){
        relativeLayout.setBackgroundColor(color);
    }

}
