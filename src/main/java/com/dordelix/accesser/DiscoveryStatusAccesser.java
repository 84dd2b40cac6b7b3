/*
 * Polls the Discover newmsg endpoint and passes the reply through unchanged; all request and
 * result work is left to BaseAccesser.
 */
package com.dordelix.accesser;

import java.util.HashMap;

public final class DiscoveryStatusAccesser extends BaseAccesser {

    final String tag4 = "DiscoveryStatusAccesser";
    public DiscoveryStatusAccesser() {
        super("http://member.service.example/index.php?app=discover&act=newmsg");
    }
    /**
     * Starts the request with an empty parameter map, so only the fixed url decides what is
     * queried.
     */
    public final void load() {
        HashMap<String, String> params = new HashMap<String, String>();
        super.execute2(params);
    }

    @Override
    public final void execute2(Object... params) {
        super.execute2(params);
    }

    @Override
    public final Object doInBackground(Object... params) {
        return super.doInBackground(params);
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
    }

}
