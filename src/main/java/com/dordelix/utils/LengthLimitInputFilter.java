/*
 * Input filter that returns null to let an edit through unchanged, or returns a shortened copy of
 * the inserted text when the field would go over its GBK byte budget. A null dest or source, or an
 * UnsupportedEncodingException, lets the edit pass as typed.
 */
package com.dordelix.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

//这里用来限制用户在输入时输入字符长度，设置过滤器，为1500个GBK字节
final class LengthLimitInputFilter implements InputFilter {

    LengthLimitInputFilter() {
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                     int dstart, int dend) {
        if (dest != null && source != null) {
            String dest2 = dest.toString();
            String source2 = source.toString();
            if (dest2 == null || source2 == null) {
                CommonUtils.clearState();
            } else {
                try {
                    // Bytes that survive the edit: the whole field minus the dstart..dend range
                    // being replaced. The source is measured in full.
                    int dest_length = dest2.getBytes("GBK").length
                            - dest2.substring(dstart, dend).getBytes("GBK").length;
                    int source_length = source2.getBytes("GBK").length;
                    // dest is counted without the range being replaced. Example: dest 1490 GBK bytes plus source 20
                    // gives 10 over, so source is cut to its first 10 bytes.
                    if ((dest_length + source_length) - 1500 > 0) {
                        // source_length minus the overflow works out to 1500 - dest_length, the
                        // bytes still free in the field.
                        return CommonUtils.truncateGbkBytes(source2, source_length - ((dest_length + source_length) - 1500));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
