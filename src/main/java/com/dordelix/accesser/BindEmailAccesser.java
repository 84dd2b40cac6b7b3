/*
 * Posts the caller's fields to a fixed endpoint through BaseAccesser and reduces the response to
 * its status string before observers see it.
 */
package com.dordelix.accesser;

import com.dordelix.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class BindEmailAccesser extends BaseAccesser {

    final String tag = "BindEmailAccesser";

    public BindEmailAccesser() {
        super("http://member.app.example/index.php?act=bindemail");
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
    public final void onPostExecute(Object json) {
        // A null response becomes an empty status. Text that is not a JSON object, or that lacks
        // status, gives RESULT_FAIL because getString throws JSONException for a missing key.
        // Example: {"status":"ok"} yields ok.
        String status = "RESULT_FAIL";

        try {
            String result = (String) json;
            if (result == null) {
                CommonUtils.clearState();
                status = "";
            } else {
                CommonUtils.clearState();
                status = new JSONObject(result).getString("status");
            }
        } catch (JSONException e) {
            status = "RESULT_FAIL";
            e.printStackTrace();
        }
        super.onPostExecute(status);
    }

}
