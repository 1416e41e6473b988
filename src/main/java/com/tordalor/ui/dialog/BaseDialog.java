/*
 * Dialog shell that inflates a fixed frame with a title bar, a close button and a content slot,
 * then puts the caller's view into the slot. The dialog sizes itself to 90% of the screen width.
 * The setters adjust that frame after construction, since the frame's views are looked up in the
 * constructor.
 */
package com.tordalor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.common.tools.AppInfoUtils;

public class BaseDialog extends Dialog implements View.OnClickListener{
//    弹出框的title，content，都可以自定义。
    private ImageView ivClose;
    private TextView tvTitle;
    private LinearLayout llContent, llTitle;
    private View vContent;
    public BaseDialog(Context context, View vcontent) {
        super(context, R.style.blank_dialog);
        this.vContent = vcontent;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.base_dialog, null);//inflate第一个参数是资源ID，第二个是一个ViewGrounp
        // The width is 0.9 times screenWidth, truncated to an int (1080 gives 972); the height
        // wraps the content.
        setContentView(view,
                new ViewGroup.LayoutParams((int) (AppInfoUtils.get().screenWidth * 0.9),
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {

        tvTitle = (TextView) findViewById(R.id.base_dialog_title);
        llTitle = (LinearLayout) findViewById(R.id.base_dialog_title_ll);
        llContent  = (LinearLayout) findViewById(R.id.base_dialog_content);
        ivClose = (ImageView) findViewById(R.id.base_dialog_close);

        ivClose.setOnClickListener(this);
        // The given view must not already have a parent, or addView throws IllegalStateException.
        llContent.addView(vContent);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_dialog_close:
                dismiss();
                break;
        }
    }
    //添加setter方法
    public void setIvCloseGone(){
        // GONE removes the close button from layout, so only a touch outside the dialog or a back
        // press closes it.
        ivClose.setVisibility(View.GONE);
    }
    /**
     * Overloads Dialog.setTitle(CharSequence) rather than overriding it, so String arguments go to
     * the custom title view.
     */
    public void setTitle(String title){
        tvTitle.setText(title);
    }
    /**
     * Takes a resource id for the title bar background.
     */
    public void setLlTitle(int id){
        llTitle.setBackgroundResource(id);
    }
}
