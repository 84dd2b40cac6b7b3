/*
 * Test screen with a web view, a log text view and one button. The constructor builds the three
 * callbacks, and onCreate binds the views. A button click loads a page, and HtmlLoadCallback shows
 * its HTML in the web view. ServiceCallback writes into the log through appendLog, and the SDK
 * listener methods report a send result with a toast.
 */
package com.dordelix.tests;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.service.SocketListener;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.TwoStateListener;

import java.util.ArrayList;

public class TestActivity extends Activity implements com.tencent.mm.sdk.openapi.f {

    WebView webView;
    TextView logView;
    Activity activity;

    final String tag = "TestActivity";
    DownloadCallback htmlCallback; 
    SocketListener serviceCallback;
    TwoStateListener socketCallback;
	
	public TestActivity() {
		super();
       	htmlCallback = new HtmlLoadCallback(this);
    	serviceCallback = new ServiceCallback(this);
    	socketCallback = new SocketCallback(this); 
	}

	private static final  String externalStoragePath =  Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * The whole log, newest line first; only AppendLogRunnable changes it, and it does so on the
	 * UI thread.
	 */
	String logText = "";
	
	private final Object lock = new Object();
	ArrayList<String> logLines = new ArrayList<String>();
	
	private int maxLogLines = 10;

	public final void appendLog(String msg)
	{
		// Needs onCreate to have run, since activity is set there. Callers on any thread can log,
		// because the text view is changed only on the UI thread.
		activity.runOnUiThread(new AppendLogRunnable(this, msg));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	activity = this;    	
		setContentView(R.layout.test1);
		webView = (WebView)this.findViewById(R.id.webView1);
		logView = (TextView)this.findViewById(R.id.textView1);
		
		Button btnVote = (Button)this.findViewById(R.id.button1);
		btnVote.setOnClickListener(new VoteClickListener(this));				
	}

	@Override
	public void a(com.tencent.mm.sdk.openapi.b_2 resp) {
		Log.e(tag, "发送完信息的回调2");
        int result = R.string.errcode_false;

        // A code of 0 shows the success string, and every other value shows the failure string.
        switch (resp.a)
        {
        case 0:
            result = R.string.errcode_success;
            break;            
        default:
            result = R.string.errcode_false;
            break;
        }
		ToastUtils.showToast(activity, result);
	}

	@Override
	public void a() {
		Log.e(tag, "发送完信息的回调1");
	}	
}
