/*
 * Shows the user agreement: a top bar titled from a string resource and a WebView that loads a
 * fixed remote page. The back action runs the two SPTopBarView checks with this activity before
 * finishing it.
 */
package com.tordalor.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.tordalor.R;
import com.tordalor.base.BaseActivity;
import com.tordalor.ui.selfView.SPTopBarView;

public class AgreementActivity extends BaseActivity {


	SPTopBarView  topBarView;   
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreemen);

		topBarView = (SPTopBarView) findViewById(R.id.topBarView);
		topBarView.setBackShow(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The second argument is the package name followed by Class.toString(), e.g.
				// "<package>class com.tordalor.activity.AgreementActivity".
				SPTopBarView.isTaskRunning(AgreementActivity.this);
				SPTopBarView.isActivityRunning(AgreementActivity.this, getPackageName()+String.valueOf(getClass()));
				finish();
			}}, getResources().getString(R.string.rule_agreement));
		
		webView = (WebView)findViewById(R.id.webView);
		// No WebView settings are changed before loading, so the page is shown with the WebView's
		// default settings.
		webView.loadUrl("http://site.example/ydweb/xieyi/index.html");
	}

	@Override
	public void onClick(View v) {

	}
}
