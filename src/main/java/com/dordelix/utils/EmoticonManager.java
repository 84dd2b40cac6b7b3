/*
 * Turns bracketed emoticon codes in text into either substitute text or inline images, using
 * tables built once from two string-array resources. Building lays each array out as pages of 15
 * slots, with a delete entry closing every page. It fills three maps keyed by "[name]": to <img>
 * markup, to a drawable id, and to a KeyValue. One regex compiled from the markup map's keys is
 * shared by toText and toImageSpans.
 */
package com.dordelix.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.dordelix.DrawableIds;
import com.dordelix.R;
import com.dordelix.model.KeyValue;
import com.dordelix.ui.MyApp;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmoticonManager {
    /**
     * Per page, the slot's code before the '|', "emo_btn_facecancel" for delete slots, and null
     * for padding slots.
     */
    public String[][] emoticonCodes;
    public HashMap<String, String> emoticonHtmlMap;
    public HashMap<String, Integer> emoticonIndexMap;
    /**
     * Maps "[name]" to a KeyValue holding the text after '|'. Delete entries get a null value, and
     * padding slots get no entry.
     */
    public HashMap<String, KeyValue> emoticonInfoMap;
    public String[][] emoticonNames;
    /**
     * Per page and slot, the drawable id from getResourceId. Once this is non-null, initEmoticons
     * skips any rebuild.
     */
    public int[][] emoticonSizes = null;
    static EmoticonManager instance;
    private Pattern pattern;
    private int iconSize;

    private EmoticonManager(Context context) {
        // Icon edge in pixels for image spans: 22 dp at the density of the context given to the
        // first getInstance call.
        this.iconSize = (int) com.dordelix.lib.ui.util.DensityUtil.dipToPx(context, 22.0F);
        initEmoticons();
    }

//所有方法共用的一个pattern对象
    private Pattern buildPattern() {
        // Compiled once, then reused. Keys are quoted because each contains '[' and ']', which are
        // regex metacharacters. The trailing '|' is swapped for ')'. With no keys the text becomes
        // ")", compile throws, and the callers' catch returns their input unchanged.
        if (this.pattern == null) {
            Set<String> keys = getInstance(MyApp.getAppContext()).emoticonHtmlMap.keySet();
            int size = keys.size();
            StringBuilder sb = new StringBuilder(size * 3);
            sb.append('(');
            for (String k : keys) {
                sb.append(Pattern.quote(k));
                sb.append('|');
            }
            sb.replace(sb.length() - 1, sb.length(), ")");
            this.pattern = Pattern.compile(sb.toString());
        }
        return this.pattern;
    }

    public final CharSequence toText(CharSequence content) {
        if (content != null) {
            // Text with no '[' cannot contain a key, so it comes back as is.
            boolean contains = content.toString().contains("[");
            try {
                if (contains) {
                    String html = content.toString();
                    Pattern pattern = buildPattern();
                    int clen = content.length();
                    Matcher match = pattern.matcher(content);
                    // Matches are found in the original content, while replacements build up in
                    // html. Example: "a [x] b" with an info entry named "[x]" whose value is "y"
                    // returns "a [y] b". Codes without an info entry stay as they are.
                    while (match.find()) {
                        String emo = match.group();
                        KeyValue kv = this.emoticonInfoMap.get(emo);
                        if (kv != null) {
                            html = html.replace(kv.name, "[" + kv.value + "]");
                        }
                    }
                    return html;
                }
            } catch (Exception e) {
            }
        }
        return content;
    }

    /**
     * The text keeps its characters; each matched code is covered by an ImageSpan of its drawable.
     * Any exception, such as a missing resource, returns the original content.
     */
    public final CharSequence toImageSpans(CharSequence content) {
        if (content != null) {
            boolean contains = content.toString().contains("[");
            try {
                if (contains) {
                    SpannableString spannable = new SpannableString(content);
                    Pattern pattern = buildPattern();
                    int clen = content.length();
                    Matcher match = pattern.matcher(content);
                    while (match.find()) {
                        String emo = match.group();
                        // A key whose resource id is 0, such as "[]" from padding slots, is
                        // skipped and gets no span.
                        int resId = this.emoticonIndexMap.get(emo).intValue();
                        if (resId == 0) {
                            continue;
                        }
                        Drawable drawable = MyApp.getAppContext().getResources().getDrawable(resId);
                        drawable.setBounds(0, 0, this.iconSize, this.iconSize);
                        ImageSpan span = new ImageSpan(drawable);
                        if (match.start() < clen && match.end() <= clen) {
                            // 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
                            spannable.setSpan(span, match.start(), match.end(), 17);
                        }
                    }
                    return spannable;
                }
            } catch (Exception e) {
            }
        }
        return content;
    }

    private void initEmoticons() {
        if (this.emoticonSizes == null) {
            int[] emoids = new int[]{R.array.emoinfo0, R.array.emoinfo1};
            this.emoticonSizes = (int[][]) null;
            this.emoticonCodes = new String[emoids.length][];
            this.emoticonHtmlMap = new HashMap();
            this.emoticonIndexMap = new HashMap();
            this.emoticonInfoMap = new HashMap();
            this.emoticonSizes = new int[emoids.length][];
            this.emoticonNames = new String[emoids.length][];

            for (int k = 0; k < emoids.length; ++k) {
                String[] entries = MyApp.getAppContext().getResources().getStringArray(emoids[k]);
                if (entries != null) {
                    int count = entries.length;
                    // 每页15格，每页最后一格为删除按钮
                    int max = count + count / 14;
                    // Example: 30 entries give 30 + 2 = 32, rounded up to 45, which is three
                    // pages. 14 entries give exactly 15, and 0 entries give 0.
                    if (max % 15 > 0) {
                        max += 15 - max % 15;
                    }

                    String[] str = new String[max];
                    int i = 0;

                    int j;
                    // i walks the entries and j counts inserted delete slots, so i + j is the
                    // output slot. With 30 entries, deletes take slots 14 and 29, and entries fill
                    // 0–13, 15–28 and 30–31.
                    for (j = 0; i < count; ++i) {
                        if ((i + j + 1) % 15 == 0) {
                            str[i + j++] = "emo_btn_facecancel|";
                        }

                        str[i + j] = entries[i];
                    }

                    // The last slot of the last page becomes a delete entry, and the slots before
                    // it stay null: for 30 entries, 32–43 are null and 44 is the delete. This is
                    // skipped only when there are no entries.
                    if (i != max) {
                        str[max - 1] = "emo_btn_facecancel|";
                    }

                    this.emoticonCodes[k] = new String[max];

                    for (int itemNames = 0; itemNames < max; ++itemNames) {
                        if (str[itemNames] != null) {
                            // split drops the trailing empty part of "emo_btn_facecancel|", so the
                            // delete entry arrives as one part. The name is the code after its
                            // first '_'.
                            String[] kv = str[itemNames].split("\\|");
                            if (kv != null && kv.length == 2) {
                                this.emoticonCodes[k][itemNames] = kv[0];
                                int ps = kv[0].indexOf("_") + 1;
                                KeyValue emoKV = new KeyValue();
                                emoKV.name = "[" + kv[0].substring(ps) + "]";
                                emoKV.value = kv[1];
                                this.emoticonInfoMap.put(emoKV.name, emoKV);
                            } else if (kv != null && kv.length == 1 && "emo_btn_facecancel".equals(kv[0])) {
                                this.emoticonCodes[k][itemNames] = kv[0];
                                int ps1 = kv[0].indexOf("_") + 1;
                                KeyValue emoKV1 = new KeyValue();
                                emoKV1.name = "[" + kv[0].substring(ps1) + "]";
                                emoKV1.value = null;
                                this.emoticonInfoMap.put(emoKV1.name, emoKV1);
                            }
                        }
                    }
                }

                this.emoticonSizes[k] = new int[this.emoticonCodes[k].length];
                this.emoticonNames[k] = new String[this.emoticonCodes[k].length];
                int itemNames1 = this.emoticonCodes[k].length;

                // Padding slots get id 0 and the name "", so they share the key "[]". A key seen
                // more than once, like the delete entry on each page, keeps the values from its
                // last slot.
                for (int i2 = 0; i2 < itemNames1; ++i2) {
                    this.emoticonSizes[k][i2] = getResourceId(this.emoticonCodes[k][i2]);
                    String name = "";
                    if (k >= 0 && k < this.emoticonCodes.length && i2 >= 0 && i2 < this.emoticonCodes[k].length) {
                        String code = this.emoticonCodes[k][i2];
                        if (code != null) {
                            int start = code.indexOf("_");
                            name = code.substring(start + 1);
                        }
                    }

                    this.emoticonNames[k][i2] = name;
                    this.emoticonHtmlMap.put("[" + name + "]", "<img>" + this.emoticonCodes[k][i2] + "</img>");
                    this.emoticonIndexMap.put("[" + name + "]", Integer.valueOf(this.emoticonSizes[k][i2]));
                }
            }

        }
    }

    /**
     * Lazy singleton; the first caller's context sets only the icon size.
     */
    public static EmoticonManager getInstance(Context context) {
        if (instance == null) {
            instance = new EmoticonManager(context);
        }
        return instance;
    }

    /**
     * Reads the static int field of DrawableIds named exactly as the code. Null, empty or unknown
     * names give 0 after the exception is printed.
     */
    private static int getResourceId(String name) {
        if (name != null && !name.equals("")) {
            try {
                Field field = DrawableIds.class.getField(name);
                field.setAccessible(true);

                try {
                    int result = field.getInt((Object) null);
                    return result;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }
}
