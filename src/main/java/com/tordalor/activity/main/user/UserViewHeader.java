/*
 * Shows the user header (avatar, name, VIP badge and mode-switch row) in one of four states set by
 * restoreUnLogin, restoreNormal, restoreUser or restoreMaster. Each state sets visibility and
 * enabled flags, and the last three record their name as the tag of changeModeLv. When a path is
 * given, the avatar is decoded from that local file off the UI thread by addPictureFile. With no
 * path, or when that file cannot be decoded, the avatar comes from Constants.infoEntity.headImgUrl
 * through Volley's ImageLoader. Taps on the avatar or the name open UserDetailActivity for a
 * result, but only when UserManger reports a previous login.
 */
package com.tordalor.activity.main.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.tordalor.R;
import com.tordalor.activity.userdetail.UserDetailActivity;
import com.tordalor.common.Constants;
import com.tordalor.common.KeyCode;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.common.tools.CommonUtils;
import com.tordalor.listener.OnDoWorkListener;
import com.tordalor.net.parse.user.UserInfoEntity;
import com.tordalor.net.request.SpImageLoader;
import com.tordalor.ui.popup.PopWindowForPhoto;
import com.tordalor.ui.selfView.SpCircleImageView;
import com.tordalor.update.LotteryService;

import java.io.File;

public class UserViewHeader extends LinearLayout implements View.OnClickListener{

	SpCircleImageView userImgView;//用户头像
	ImageView isVipIv;//用户和会员标示
	TextView userNameTv;//用户昵名称（或者电话）
	TextView changeModeTv;//切换到大师 马上认证
	LinearLayout changeModeLv;
	
	Context context;
	public UserViewHeader(Context context){
		this(context, null);
	}
	
	public UserViewHeader(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		init();
	}
	
	@SuppressLint("NewApi")
	public UserViewHeader(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}
	
	/**
	 * Fixes the avatar to the user_img_size dimension, loads the avatar, wires clicks, and ends in
	 * the logged-out state tagged "unlogin".
	 */
	private void init(){
		inflate(context, R.layout.user_view_header, this);
		userImgView = (SpCircleImageView) findViewById(R.id.userImgView);
		isVipIv = (ImageView) findViewById(R.id.isVipIv);
		userNameTv = (TextView) findViewById(R.id.userNameTv);
		changeModeTv = (TextView) findViewById(R.id.changeModeTv);
		changeModeLv = (LinearLayout) findViewById(R.id.changeModeLv);
		
		// The cast requires userImgView's parent in the layout to be a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) userImgView.getLayoutParams();
		params.width = (int) context.getResources().getDimension(R.dimen.user_img_size);
		params.height = (int) context.getResources().getDimension(R.dimen.user_img_size);
		userImgView.setLayoutParams(params);
		
		// With a null path this loads from the network, and only when UserManger reports a
		// previous login.
		addPictureNet(null);
		
		userImgView.setOnClickListener(this);
		isVipIv.setOnClickListener(this);
		userNameTv.setOnClickListener(this);
		changeModeLv.setOnClickListener(this);
		restoreUnLogin();
		// restoreUnLogin sets no tag, so init sets the tag here.
		changeModeLv.setTag("unlogin");
	}
	
	public void setProgress(int val){
		userImgView.setProgress(val);
	}
	
	/**
	 * Shows the upload progress from LotteryService.upLoadProgress before choosing a source. When
	 * not logged in it returns and leaves the current image. A non-empty path tries the file first
	 * and falls back to the URL in onFail. A null or empty path goes straight to the URL, with
	 * icon_user_img_default as the error image.
	 */
	public void addPictureNet(String path){
		userImgView.setProgress(LotteryService.upLoadProgress);
		if(!UserManger.getInstance().isPreviousLogin(context)){//没有登录回去默认的图片
			return;
		}else if(path != null && !"".equals(path)){
			addPictureFile(path, userImgView, new OnDoWorkListener(){

				@Override
				public void onSuccess() {
					
				}

				@Override
				public void onFail() {
					ImageLoader imgLoader = SpImageLoader.get().getImageLoader();
			        ImageLoader.ImageListener imageLister = ImageLoader.getImageListener(userImgView, 0, R.drawable.icon_user_img_default);
			        // Before layout the measured sizes are 0, and Volley then decodes the image
			        // without a size limit.
			        imgLoader.get(Constants.infoEntity.headImgUrl, imageLister, userImgView.getMeasuredWidth(), userImgView.getMeasuredHeight());
				}
				
			});
		}else{
			ImageLoader imgLoader = SpImageLoader.get().getImageLoader();
	        ImageLoader.ImageListener imageLister = ImageLoader.getImageListener(userImgView, 0, R.drawable.icon_user_img_default);
	        imgLoader.get(Constants.infoEntity.headImgUrl, imageLister, userImgView.getMeasuredWidth(), userImgView.getMeasuredHeight());
		}
	}
	
	/**
	 * Decodes in two passes. The first reads only the bounds so calculateInSampleSize can choose a
	 * factor for a 62 dp square, and the second decodes the smaller bitmap. A factor of 4 turns a
	 * 1000×1000 image into about 250×250. A missing file or failed decode calls listener.onFail on
	 * the UI thread, so listener must not be null. A null imgView drops the bitmap.
	 */
	public static void addPictureFile(String path, final ImageView imgView, final OnDoWorkListener listener){
		new AsyncTask<String, Void, Bitmap>(){

			@Override
			protected Bitmap doInBackground(String... params) {
				File file = new File(params[0]);
				if(file.exists()){
					String imgPath=file.getAbsolutePath();
					BitmapFactory.Options op = new BitmapFactory.Options(); 
					op.inJustDecodeBounds = true; 
					BitmapFactory.decodeFile(imgPath, op); 
					op.inSampleSize = PopWindowForPhoto.calculateInSampleSize(op, AppInfoUtils.get().convertDip2Px(62), AppInfoUtils.get().convertDip2Px(62));
					op.inJustDecodeBounds = false; 
					Log.i("PopWindowForPhoto", "simpleSize : "+op.inSampleSize);
					return BitmapFactory.decodeFile(imgPath,op); 
				}
				return null;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				if(result == null){
					listener.onFail();
					return;
				} 
				if(imgView != null){
					imgView.setImageBitmap(result);
				}
			}
			
		}.execute(path);
	}
	
	/**
	 * Hides the name, badge and switch label, disables the name and the switch row, and puts back
	 * the default avatar. The tag of changeModeLv is not changed.
	 */
	public void restoreUnLogin(){
		isVipIv.setVisibility(View.GONE);
		changeModeLv.setEnabled(false);
		userNameTv.setEnabled(false);
		userImgView.setImageResource(R.drawable.icon_user_img_default);
		changeModeTv.setVisibility(View.INVISIBLE);
		userNameTv.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Normal user: no badge, the certify label with a white arrow, and the avatar loaded from path
	 * or the network. changeModeTv is labelled and then ends invisible.
	 */
	public void restoreNormal(UserInfoEntity entity, String path){
		isVipIv.setVisibility(View.GONE);
		changeModeLv.setEnabled(true);
		changeModeLv.setTag("normal");
		userNameTv.setEnabled(true);
		changeModeTv.setVisibility(View.VISIBLE);
		userNameTv.setVisibility(View.VISIBLE);
		changeModeTv.setText(getResources().getString(R.string.apply_certify));
		changeModeTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_right_arrow_white), null);
		userNameTv.setText(CommonUtils.getUserName(entity));
		addPictureNet(path);
		changeModeTv.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * VIP user: badge shown, the switch-to-master label, and the avatar reloaded as in
	 * restoreNormal.
	 */
	public void restoreUser(UserInfoEntity entity, String path){
		isVipIv.setVisibility(View.VISIBLE);
		changeModeLv.setEnabled(true);
		changeModeLv.setTag("user");
		userNameTv.setEnabled(true);
		changeModeTv.setVisibility(View.VISIBLE);
		userNameTv.setVisibility(View.VISIBLE);
		isVipIv.setImageResource(R.drawable.icon_vip_playmate);
		changeModeTv.setText(getResources().getString(R.string.change_user_master));
		changeModeTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_change_right_normal), null);
		userNameTv.setText(CommonUtils.getUserName(entity));
		addPictureNet(path);
		changeModeTv.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Master: no badge and no avatar reload, so the current image stays.
	 */
	public void restoreMaster(UserInfoEntity entity){
		isVipIv.setVisibility(View.GONE);
		changeModeLv.setTag("master");
		changeModeLv.setEnabled(true);
		userNameTv.setEnabled(true);
		changeModeTv.setVisibility(View.VISIBLE);
		userNameTv.setVisibility(View.VISIBLE);
		changeModeTv.setText(getResources().getString(R.string.change_user_normal));
		changeModeTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_change_right_normal), null);
		userNameTv.setText(CommonUtils.getUserName(entity));
		changeModeTv.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 设置Bitmap到Header
	 * @param bitmap
	 */
	public void setImg2Header(Bitmap bitmap){
		if(bitmap != null){
			userImgView.setImageBitmap(bitmap);
		}
	}
	
	/**
	 * Both handled ids do the same thing, and the result returns to the host Activity under
	 * USER_MESSAGE_REQUEST_CODE, so this view's context must be an Activity. Clicks on isVipIv and
	 * changeModeLv fall to default.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.userImgView:
			if(UserManger.getInstance().isPreviousLogin(context)){
				((Activity)context).startActivityForResult(new Intent(context,UserDetailActivity.class), KeyCode.USER_MESSAGE_REQUEST_CODE);
			}
			break;
			
		case R.id.userNameTv:
			if(UserManger.getInstance().isPreviousLogin(context)){
				((Activity)context).startActivityForResult(new Intent(context,UserDetailActivity.class), KeyCode.USER_MESSAGE_REQUEST_CODE);
			}
			break;
			
		default:
			break;
		}
	}
}
