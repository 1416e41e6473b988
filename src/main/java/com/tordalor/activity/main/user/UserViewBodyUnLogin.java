/*
 * Lets a user who is not logged in sign in or register with a phone number and an SMS verification
 * code. The flag field holds the mode: changeMode sets it and relabels the views, and the confirm
 * button's click reads it to call quickLogin or register. Each request method, requestCheckCode
 * included, first checks the number with CommonUtils.isTelPhone, then sends a Volley request
 * through SpJsonRequest, and restores the button in both the success and the error callback. A
 * successful login or registration is saved through UserManger and then passed to the
 * OnUserListener. A successful code request starts a 60-second countdown that keeps the code
 * button disabled.
 */
package com.tordalor.activity.main.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.activity.AgreementActivity;
import com.tordalor.common.tools.CommonUtils;
import com.tordalor.common.tools.Md5Algorithm;
import com.tordalor.net.parse.user.CheckcodeEntity;
import com.tordalor.net.parse.user.UserCRLEntity;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.toast.ToastUtil;
import com.tencent.android.tpush.XGPushConfig;

import java.util.HashMap;
import java.util.Map;

public class UserViewBodyUnLogin extends LinearLayout implements View.OnClickListener{
	
	/**
	 * onClick reads this: 0 calls quickLogin, 1 calls register, and any other value calls neither.
	 * Within this class only changeMode writes it.
	 */
	int flag = 0;//0登陆，1注册
	EditText checkCodeEv;//验证输入框
	EditText phoneEv;//电话输入框
	TextView getCheckCodeTv;//获取验证码
	Button ensureBt;//确认登陆
	TextView goLoginTv;//去登陆
	TextView goRegisterTv;//去注册
	TextView flagTv;//标示快速登陆或者注册
	RelativeLayout agreementRv;
	
	public UserViewBodyUnLogin(Context context){
		this(context, null);
	}
	
	/**
	 * init inflates and shows toasts with this context, so the constructors assign it before
	 * calling init.
	 */
	Context context;
	public UserViewBodyUnLogin(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		init();
	}
	
	@SuppressLint("NewApi")
	public UserViewBodyUnLogin(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}
	
	/**
	 * Inflates the layout into this view, sends every clickable child to onClick, and starts in
	 * login mode.
	 */
	private void init(){
		inflate(context, R.layout.user_view_body_unlogin, this);
		getCheckCodeTv = (TextView) findViewById(R.id.getCheckCodeTv);
		checkCodeEv = (EditText) findViewById(R.id.checkCodeEv);
		phoneEv = (EditText) findViewById(R.id.phoneEv);
		ensureBt = (Button) findViewById(R.id.ensureBt);
		goLoginTv = (TextView) findViewById(R.id.goLoginTv);
		goRegisterTv = (TextView) findViewById(R.id.goRegisterTv);
		flagTv = (TextView) findViewById(R.id.flagTv);
		// Fills the phone field with the number UserManger saved, which the confirm handler stores
		// on every press.
		phoneEv.setText(UserManger.getInstance().getPhone(context));
		phoneEv.setOnClickListener(this);
		checkCodeEv.setOnClickListener(this);
		agreementRv = (RelativeLayout) findViewById(R.id.agreementRv);
		agreementRv.setClickable(true);
		agreementRv.setOnClickListener(this);
		
		goLoginTv.setOnClickListener(this);
		goRegisterTv.setOnClickListener(this);
		// performClick runs onClick for goLoginTv, which calls changeMode(true), so the view opens
		// with flag 0. It has to come after goLoginTv gets its listener, or the click does
		// nothing.
		goLoginTv.performClick();
		
		getCheckCodeTv.setSelected(false);
		getCheckCodeTv.setOnClickListener(this);
		
		ensureBt.setOnClickListener(this);
		phoneEv.setText(UserManger.getInstance().getPhone(context));
	}
	
	public void setBackgroundDraw(int resID){
		this.setBackgroundResource(resID);
	}
	
	OnUserListener listener;
	public void setListener(OnUserListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		// phoneEv and checkCodeEv also send their clicks here, but they fall to default and do
		// nothing.
		switch(v.getId()){
		case R.id.ensureBt:
			// The button stays disabled until a failed number check or the request's callback
			// re-enables it through setViewState.
			ensureBt.setEnabled(false);
			if(flag == 1){
				setViewState(ensureBt, false, "正在注册");
				register(phoneEv.getEditableText().toString(), checkCodeEv.getEditableText().toString());
			}else if(flag == 0){
				setViewState(ensureBt, false, "正在登录");
				quickLogin(phoneEv.getEditableText().toString(), checkCodeEv.getEditableText().toString());
			}
			// The phone and code are saved on every confirm, before the request finishes and even
			// when the number fails the check.
			UserManger.getInstance().savePhoneAndCode(phoneEv.getEditableText().toString(), checkCodeEv.getEditableText().toString(), context);
			break;
			
		case R.id.getCheckCodeTv:
			// Disables the code button while the request runs. requestCheckCode re-enables it on a
			// bad number or a network error.
			setViewState(getCheckCodeTv, false, getResources().getString(R.string.user_check_coding)); 
			requestCheckCode(phoneEv.getEditableText().toString());
			break;
			
		case R.id.agreementRv:
			Intent intent = new Intent(context,AgreementActivity.class);
            context.startActivity(intent);
			break;
		case R.id.goRegisterTv:
			changeMode(false);
			break;
			
		case R.id.goLoginTv:
			changeMode(true);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * true means login (flag 0) and false means register (flag 1). The link to the other mode is
	 * shown and the link to the current mode is hidden. Both branches give the confirm button the
	 * same label.
	 */
	public void changeMode(boolean flag){
		this.flag = flag ? 0 : 1;
		if(flag){//登录
			goLoginTv.setVisibility(View.GONE);
			goRegisterTv.setVisibility(View.VISIBLE);
			flagTv.setText(getResources().getString(R.string.user_quick_login));
			ensureBt.setText(getResources().getString(R.string.ensure));
		}else{//注册
			goLoginTv.setVisibility(View.VISIBLE);
			goRegisterTv.setVisibility(View.GONE);
			flagTv.setText(getResources().getString(R.string.register));
			ensureBt.setText(getResources().getString(R.string.ensure));
		}
	}
	
	/**
	 * 快速登陆
	 */
	public void quickLogin(String phoneNumber,String checkCode){
		// An invalid number stops here with a toast and a re-enabled button, and no request is
		// sent.
		if(!CommonUtils.isTelPhone(phoneNumber)){
			ToastUtil.makeToast(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			setViewState(ensureBt, true, getResources().getString(R.string.ensure));
		}else{
			String url="https://api.service.example/tordalorAPI/tordalor-web/users/quicklogin";
			Map<String, String> params=new HashMap<String, String>();
			long dataMis=System.currentTimeMillis();
			params.put("phoneNumber", phoneNumber);
			// The code is not sent as typed. encryPassword is the MD5 of the phone number, then
			// MD5(code bytes), then the timestamp, and the same timestamp is sent as date. For
			// example, phone 13800000000, code 1234 and time 1000 hash the string "13800000000" +
			// md5("1234") + "1000".
			params.put("encryPassword", Md5Algorithm.getInstance().md5Digest((phoneNumber+Md5Algorithm.getInstance().md5Digest(checkCode.getBytes())+dataMis).getBytes()));
			params.put("date", dataMis+"");
			params.put("pushToken",XGPushConfig.getToken(context));
			params.put("deviceType","0");
			// NetTools.encodeUrl puts the parameters into the URL, and the reply is parsed into a
			// UserCRLEntity.
			new SpJsonRequest(context, 
					NetTools.encodeUrl(url, params), null, null, new UserCRLEntity(), new Response.Listener<UserCRLEntity>(){

						@Override
						public void onResponse(UserCRLEntity response) {
							setViewState(ensureBt, true, getResources().getString(R.string.ensure));
							// checkResult decides success. The login is stored before the listener
							// is called.
							if(UserManger.getInstance().checkResult(response, context)){
								UserManger.getInstance().saveLogin(response, context);
								if(listener != null){
									listener.onSuccess(response);
								}
							}else{
								// When the result is rejected, the server's description text is
								// the message shown.
								ToastUtil.makeToast(context, response.description, Toast.LENGTH_SHORT).show();
							}
						}
						
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							setViewState(ensureBt, true, getResources().getString(R.string.ensure));
							ToastUtil.makeToast(context, "请求失败，请检查网络", Toast.LENGTH_LONG).show();
						}
			}).start();
		}
	}
	
	/**
	 * 注册
	 */
	public void register(String phoneNumber, String checkCode){
		// Same flow as quickLogin, but it sends the code itself as verifyCode, with no timestamp,
		// push token or device type, and it restores the button with the register label.
		if(!CommonUtils.isTelPhone(phoneNumber)){
			ToastUtil.makeToast(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			setViewState(ensureBt, true, getResources().getString(R.string.user_register));
		}else{
			String url="https://api.service.example/tordalorAPI/tordalor-web/users/register";
			Map<String, String> params=new HashMap<String, String>();
			params.put("phoneNumber", phoneNumber);
			params.put("verifyCode", checkCode);
			new SpJsonRequest(context, 
					NetTools.encodeUrl(url, params), null, null, new UserCRLEntity(), new Response.Listener<UserCRLEntity>(){

						@Override
						public void onResponse(UserCRLEntity response) {
							setViewState(ensureBt, true, getResources().getString(R.string.user_register));
							if(UserManger.getInstance().checkResult(response, context)){
								UserManger.getInstance().saveLogin(response, context);
								if(listener != null){
									listener.onSuccess(response);
								}
							}else{
								ToastUtil.makeToast(context, response.description, Toast.LENGTH_SHORT).show();
							}
						}
						
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							setViewState(ensureBt, true, getResources().getString(R.string.user_register));
							ToastUtil.makeToast(context, "请求失败，请检查网络", Toast.LENGTH_LONG).show();
						}
			}).start();
		}
	}
	
	/**
	 * Every request path uses this to show progress text and lock or unlock the confirm button or
	 * the code TextView in one call.
	 */
	public void setViewState(TextView tv, boolean enabled, String show){
		tv.setText(show);
		tv.setEnabled(enabled);
	}
	
	/**
	 * On any response it shows the server's description and starts the countdown, so the code
	 * button stays disabled until the countdown ends. On a network error the button is enabled
	 * again at once.
	 */
	public void requestCheckCode(String phoneNumber){
		if(!CommonUtils.isTelPhone(phoneNumber)){
			ToastUtil.makeToast(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			setViewState(getCheckCodeTv, true, getResources().getString(R.string.user_check_code));
		}else{
			String url="http://api.service.example/tordalorAPI/tordalor-web/users/register/code";
			Map<String, String> params=new HashMap<String, String>();
			params.put("phoneNumber", phoneNumber);
			new SpJsonRequest(context, 
					NetTools.encodeUrl(url, params), new CheckcodeEntity(), new Response.Listener<CheckcodeEntity>(){

						@Override
						public void onResponse(CheckcodeEntity response) {
							ToastUtil.makeToast(context, response.description, Toast.LENGTH_SHORT).show();
							postRecountThread();
						}
						
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							setViewState(getCheckCodeTv, true, getResources().getString(R.string.user_check_code));
						}
			}).start();
		}
	}
	
	/**
	 * 重新请求的线程
	 */
	public void postRecountThread(){
		// Read once, so the loop only formats it. The remaining seconds fill its format argument.
		final String recount = getResources().getString(R.string.user_check_recount);
		new AsyncTask<Void, Integer, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				// Publishes 60 down to 1, one per second, off the UI thread, and onProgressUpdate
				// shows each value on the UI thread. An interrupt only cuts that one sleep short,
				// and the count goes on.
				for(int i = 60; i > 0; i--){
                    publishProgress(i);
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				setViewState(getCheckCodeTv, false, String.format(recount, values[0]));
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// After the last second the code button gets its normal label back and can be
				// clicked again.
				setViewState(getCheckCodeTv, true, getResources().getString(R.string.user_check_code));
			}
			
		}.execute();
	}
	
	/**
	 * Called only after a successful login or registration has been saved through UserManger.
	 */
	public static interface OnUserListener{
		public void onSuccess(UserCRLEntity entity);
	}
}
