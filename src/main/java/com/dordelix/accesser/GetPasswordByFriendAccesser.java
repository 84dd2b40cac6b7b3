/*
 * Sends a user id and a list of friend ids to the getpwdbyf endpoint; the reply gets no handling
 * beyond BaseAccesser.
 */
package com.dordelix.accesser;

import java.util.HashMap;

public final class GetPasswordByFriendAccesser extends BaseAccesser
{

    public GetPasswordByFriendAccesser()
    {
        super("http://member.service.example/index.php?act=getpwdbyf");
    }

    @Override
    public final void execute2(Object... params) {
        super.execute2(params);
    }

    /**
     * uids goes in as a single fuid[] value; no splitting or joining happens here.
     */
    public final void submit(int uid, String uids) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", "" + uid);
        params.put("fuid[]", uids);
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
