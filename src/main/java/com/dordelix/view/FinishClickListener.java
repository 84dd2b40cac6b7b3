/*
 * Closes the image pager's activity with result code 1 and returns the adapter's paths list under
 * "listfromdel".
 */
package com.dordelix.view;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

final class FinishClickListener implements View.OnClickListener {
    final ImagePagerAdapter pagerAdapter;

    FinishClickListener(ImagePagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public final void onClick(View arg2) {
        Intent localIntent = new Intent();
        localIntent.putStringArrayListExtra("listfromdel", (ArrayList) pagerAdapter.paths);
        // The result is set before finish so that it is delivered to the caller.
        pagerAdapter.activity.setResult(1, localIntent);
        pagerAdapter.activity.finish();
    }
}
