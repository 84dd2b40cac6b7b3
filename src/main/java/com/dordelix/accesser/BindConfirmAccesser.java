/*
 * Posts the caller's HashMap of fields to a fixed endpoint through BaseAccesser. Every override
 * only delegates, so observers receive the raw response text or null.
 */
package com.dordelix.accesser;

/**
 * Bind Confirm
 *
 */
public final class BindConfirmAccesser extends BaseAccesser {

    final String tag = "BindConfirmAccesser";

    public BindConfirmAccesser() {
        super("http://member.app.example/index.php?act=activeemail");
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
        super.onPostExecute(json);
    }

}
