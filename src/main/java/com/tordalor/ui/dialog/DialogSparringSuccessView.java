/*
 * Shows a centered dialog, 90% of the screen wide, with a description, an image, a notice and a
 * confirm button, plus a cancel button and divider that start hidden. Callers create it, fill it
 * through the setters, and register up to three SpOnClickListener callbacks. onClick sends the
 * close icon, the cancel text and the confirm text each to its own callback and dismisses the
 * dialog every time.
 */
package com.tordalor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.listener.SpOnClickListener;

//拼场成功后
public class DialogSparringSuccessView extends Dialog implements View.OnClickListener{

	public DialogSparringSuccessView(Context context, int orderId, int Type) {
		super(context, R.style.blank_dialog);
		this.context = context;
		this.orderId = orderId;
		this.Type = Type;
		// The layout is inflated without a parent, so its size comes from these LayoutParams: with
		// a screenWidth of 1080 the dialog is 972 wide and as tall as its content.
		setContentView(
				LayoutInflater.from(context).inflate(R.layout.dialog_sparring_success, null),
				new ViewGroup.LayoutParams((int)(AppInfoUtils.get().screenWidth * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT));
		// initView must run after setContentView, since findViewById only searches the content
		// view that was just set.
		initView();
	}
	
	private TextView descriptionTv,noticeTv,titleTv,cancelTv, goTv;
	private Context context;
	private ImageView iv,deleteIv;
	private View viewLine;
	private int orderId;
	private int Type;
	
	private void initView(){
		
		descriptionTv = (TextView)findViewById(R.id.dialog_sparring_success_description);
		goTv = (TextView)findViewById(R.id.dialog_sparring_success_go);
		deleteIv = (ImageView)findViewById(R.id.base_dialog_close);
		titleTv = (TextView)findViewById(R.id.base_dialog_title);
		noticeTv = (TextView)findViewById(R.id.dialog_sparring_success_notice);
		iv = (ImageView)findViewById(R.id.dialog_sparring_success_iv);
		viewLine = findViewById(R.id.dialog_sparring_success_view);
		cancelTv = (TextView)findViewById(R.id.dialog_sparring_success_cancel);
		
		// The dialog defaults to a single button; setViewLineVis turns on the divider and the
		// cancel text for the two-button form, and setDoubleText sets both labels.
		viewLine.setVisibility(View.GONE);
		cancelTv.setVisibility(View.GONE);
		
		setCanceledOnTouchOutside(true);
		
		goTv.setOnClickListener(this);
		deleteIv.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
	}
	
	public void setText(String description, String go){
		descriptionTv.setText(description);
		goTv.setText(go);
	}
	
	/**
	 * img is a drawable resource id.
	 */
	public void setIv(int img){
		iv.setImageResource(img);
	}
	
	public void setNoticeTv(String notice){
		noticeTv.setText(notice);
	}
	
	public void setimgGone(){
		deleteIv.setVisibility(View.GONE);
	}
	
	public void setViewLineVis(){
		viewLine.setVisibility(View.VISIBLE);
		cancelTv.setVisibility(View.VISIBLE);
	}
	
	public void setDoubleText(String cancel,String go){
		goTv.setText(go);
		cancelTv.setText(cancel);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.base_dialog_close://叉 
			// The close icon dismisses first and then notifies cancelListener, while the other two
			// buttons notify first and dismiss after; with a null listener the dialog only
			// dismisses.
			dismiss();
			if(cancelListener != null)
				cancelListener.OnClick();
			break;
		case R.id.dialog_sparring_success_cancel:
			if(cancelListener1!=null){
				cancelListener1.OnClick();
			}
			dismiss();
			break;
		case R.id.dialog_sparring_success_go:
			if(listener != null)
				listener.OnClick();
			dismiss();
			break;
		
		default:
			break;
		}
		
	}
	
	SpOnClickListener listener;
	public void setListener(SpOnClickListener listener) {
		this.listener = listener;
	}
	
	SpOnClickListener cancelListener;
	public void setcancelListener(SpOnClickListener cancelListener){
		this.cancelListener = cancelListener;
	}
	
	SpOnClickListener cancelListener1;
	public void setcancelListener1(SpOnClickListener cancelListener){
		this.cancelListener1 = cancelListener;
	}
}
