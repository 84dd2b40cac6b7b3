/*
 * A fragment with no view of its own, since onCreateView returns null. Its only work is to create
 * the FragmentHandler, which can start MainTabActivity.
 */
package com.dordelix.tests;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@SuppressLint("NewApi") 
public final class LoginFragment extends Fragment 
{	
	public String loginUrl = "http://member.crew-portal.example/index.php?act=dologin";
	Handler handler;
	
	@Override	
	public void onCreate(Bundle savedInstanceState) {		
		// The no-argument Handler binds to the calling thread's looper, which is the main thread
		// for fragment callbacks.
		handler = new FragmentHandler(this);
		super.onCreate(savedInstanceState);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;  
    }
       
    @Override
	public void onStop() {
    	super.onStop();
	}
}
