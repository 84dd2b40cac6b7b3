/*
 * Keeps the chat widget's send buttons in step with the input field. After each edit it checks the
 * trimmed text and switches between the resource button and the text button, changing visibility,
 * colour and enabled state together.
 */
package com.dordelix.view.widget;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入框文字改变监听
 * 
 * 
 */
final class InputTextWatcher implements TextWatcher {
    final ChatBtnWidget widget;
    
    InputTextWatcher(ChatBtnWidget chatwidget){
        this.widget = chatwidget;
    }
   /**
    * 文字改变之后<br> 
    * 逻辑 ：如果文字内容的长度大于0,则隐藏发送资源的按钮，显示发送文字的按钮<br>
    *                         否则显示发送资源的按钮(若没有选择了录音就显示出来)，隐藏发送文字的按钮
    */
    public final void afterTextChanged(Editable content) {
        // Trimming means whitespace-only input, such as three spaces, counts as empty and disables
        // sending.
        if (content.toString().trim().length() > 0) {
            //隐藏
            if (this.widget.sendResourceBtn != null)
                this.widget.sendResourceBtn.setVisibility(View.GONE);
            if (this.widget.sendTextBtn != null) {
                this.widget.sendTextBtn.setVisibility(View.VISIBLE);
                this.widget.sendTextBtn.setTextColor(Color.BLACK);
                this.widget.sendTextBtn.setEnabled(true);
            }
        } else {
            // While audioReady is set, neither button's visibility changes, and only the text
            // button is greyed out and disabled. In commentMode the resource button also stays
            // hidden when the field is empty.
            if (!this.widget.audioReady){
                //显示
                if (this.widget.sendResourceBtn != null && !this.widget.commentMode) 
                    this.widget.sendResourceBtn.setVisibility(View.VISIBLE);
                if (this.widget.sendTextBtn != null) 
                    this.widget.sendTextBtn.setVisibility(View.GONE);
            }
            // Unlike the calls above, these two have no null check, so sendTextBtn must already be
            // set whenever the input becomes empty.
            this.widget.sendTextBtn.setEnabled(false);
            this.widget.sendTextBtn.setTextColor(Color.GRAY);
        }
    }
    
    /**
     * Only afterTextChanged reacts to edits; this callback and onTextChanged are empty.
     */
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
    public final void onTextChanged(CharSequence s, int start, int bofore, int count) {
    }
}
