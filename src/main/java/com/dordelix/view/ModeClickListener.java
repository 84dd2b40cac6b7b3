package com.dordelix.view;

import android.view.View;
import android.widget.ImageView;

final class ModeClickListener implements View.OnClickListener {
    final DiaryListAdapter adapter;

    ModeClickListener(DiaryListAdapter paramDiaryListAdapter) {
        this.adapter = paramDiaryListAdapter;
    }

    /**
     * The view id is the index into diaryList. audioState.level 0, 1 or 2 chooses start, toggle or
     * restart; other states only refresh the list.
     */
    @Override
    public final void onClick(View arg4) {
        int i = arg4.getId();
        String str = this.adapter.diaryList.get(i).audio;
        switch (this.adapter.audioState.level) {
            case 0:
                this.adapter.startAudio((ImageView) arg4, i, str);
                break;
            case 1:
                this.adapter.toggleAudio((ImageView) arg4, i, str);
                break;
            case 2:
                this.adapter.restartAudio((ImageView) arg4, i, str);
                break;
            default:
                break;
        }
        this.adapter.notifyDataSetChanged();
    }
}
