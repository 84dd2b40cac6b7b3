/*
 * Requests account information from the member service's accountInfo endpoint. The request and
 * background work are left to BaseAccesser, and only the result is adjusted before it is
 * delivered.
 */
package com.dordelix.accesser;

public final class AccountInfoAccesser extends BaseAccesser {

    final String tag2 = "AccountInfoAccesser";
    
    public AccountInfoAccesser() {
        super("http://member.service.example/index.php?app=member&act=accountInfo");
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
        // A null result is replaced with the string RESULT_FAIL, so super.onPostExecute gets a
        // non-null String here.
        String resultString = "RESULT_FAIL";
        if (result != null) resultString = (String)result;
        super.onPostExecute(resultString);
    }

}
