/*
 * Keeps an EditText's text within maxBytes bytes when encoded as GBK. onTextChanged records the
 * current text; afterTextChanged, when that text is too long, shortens it with
 * CommonUtils.truncateGbkBytes, writes it back and puts the cursor at its end.
 */
package com.dordelix.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;

final class MaxBytesTextWatcher implements TextWatcher {

  private CharSequence previousText;
  private final EditText editText;
  private final int maxBytes;

  MaxBytesTextWatcher(int maxBytes, EditText editText) {
    this.maxBytes = maxBytes;
    this.editText = editText;
  }

  @Override public final void onTextChanged(CharSequence s, int start, int before, int count) {
    previousText = s;
  }

  @Override public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override public final void afterTextChanged(Editable s) {
    try {
      // setText re-enters this watcher, so the re-entry stops only once the written text encodes
      // within maxBytes.
      if (previousText.toString().getBytes("GBK").length > maxBytes) {
        previousText = CommonUtils.truncateGbkBytes(previousText.toString(), maxBytes);
        int length = previousText.length();
        editText.setText(previousText);
        editText.setSelection(length);
      }
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }
}
