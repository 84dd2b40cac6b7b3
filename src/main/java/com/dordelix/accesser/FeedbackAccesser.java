/*
 * Sends user feedback to the feedback endpoint: submit posts only "content", and submitTyped also
 * sends the category as "type". The reply passes through BaseAccesser unchanged to observers.
 */
package com.dordelix.accesser;

import java.util.HashMap;

public final class FeedbackAccesser extends BaseAccesser {

    final String tag5 = "FeedbackAccesser";
    public FeedbackAccesser() {
        super("http://member.service.example/index.php?app=index&act=feedback");
    }
    
    public final void submit(String content) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        // The map becomes the single vararg element, the same shape other accessers build with an
        // explicit Object array.
        super.execute2(params);
    }
    
    public final void submitTyped(String content, String categoryName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        params.put("type", categoryName);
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
