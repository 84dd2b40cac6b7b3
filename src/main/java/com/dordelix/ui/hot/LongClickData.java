/*
 * Holds the comment chosen on the hot-detail page: its content, which ShowContentTask compares
 * with the saved user name, and its replyId, which starts at 0.
 */
package com.dordelix.ui.hot;

import java.io.Serializable;

public final class LongClickData implements Serializable {
    final HotDetailActivity activity;
    public String content;
    public int replyId;

    public LongClickData(HotDetailActivity activity) {
        this.activity = activity;
        replyId = 0;
    }
}
