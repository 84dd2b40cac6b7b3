/*
 * Handles messages for a LoginFragment. Code 0 starts MainTabActivity, using the fragment's host
 * activity as the context, and any other code is dropped.
 */
package com.dordelix.tests;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dordelix.ui.MainTabActivity;

final class FragmentHandler extends Handler {

	final LoginFragment fragment;
	
	FragmentHandler(LoginFragment fragment) {
		super();
		this.fragment = fragment;
	}

    @Override
    public void handleMessage(Message message) {  
        // Only the what field is read; the arguments and obj of the message are ignored.
        switch (message.what) {
        case 0:  
        	Intent i = new Intent(fragment.getActivity(), MainTabActivity.class);  
        	fragment.startActivity(i);  
            break;  
        }  
    }	
}
