/*
 * An edit text that shows emoticon codes as images. A regex built from every code known to the
 * emoticon manager finds the codes, and each match gets an image span sized from emotionWidth and
 * emotionHeight. Inserting an emoticon and pasting both rebuild the whole text around the
 * selection, rerun the span pass over the result and place the cursor after the inserted part.
 * stripEmotions removes the codes instead of drawing them.
 */
package com.dordelix.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dordelix.lib.ui.util.DensityUtil;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.EmoticonManager;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionEditText extends EditText {

	private Context context;
	int emotionWidth = 22;// 显示的表情宽度
	/**
	 * Static, so it is shared by every instance; the two-argument constructor overwrites it for
	 * all of them.
	 */
	public static int emotionHeight = 22;// 显示的表情高度
	private boolean isUpdating = false;
	private String lastText = "";

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * This constructor keeps the emoticon size in raw pixels, not dp.
	 */
	public EmotionEditText(Context context) {
		super(context);
		this.context = context;
	}

	public EmotionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		emotionWidth = (int) DensityUtil.dipToPx(context, emotionWidth);
		// Icons are square: the height copies the width after dp conversion, e.g. 22 dp at density
		// 2 gives 44 px.
		emotionHeight = emotionWidth;
	}
	
	/**
	 * Joins every code as a quoted literal into one alternation, e.g. "[a]" and "[b]" give
	 * "(\Q[a]\E|\Q[b]\E)", turning the trailing '|' into the closing parenthesis. With no codes
	 * the string becomes ")" and compiling throws, which both callers catch.
	 */
	private static Pattern buildEmotionPattern(Context context) {
		Set<String> html = EmoticonManager.getInstance(context).emoticonHtmlMap.keySet();
		StringBuilder patternString = new StringBuilder(html.size() * 3);
		patternString.append('(');
		for (String s : html) {
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		patternString.replace(patternString.length() - 1,
				patternString.length(), ")");
		return Pattern.compile(patternString.toString());

	}

	public final CharSequence spanEmotions(CharSequence text) {
		try {

			// A non-String argument fails this cast and the catch returns the text unchanged; text
			// without '[' skips the scan.
			if (((String) text).contains("[")) {
				SpannableString spannableString = new SpannableString(text);

				Pattern emotionPartten = buildEmotionPattern(context);

				int len = text.length();
				Matcher localMatcher = emotionPartten.matcher(text);
				while (localMatcher.find()) {
					String groupEmotion = localMatcher.group();
					// A matched code missing from the index map unboxes null and throws, so the
					// whole call returns the plain text with no spans at all.
					Integer Emotionid = EmoticonManager.getInstance(context)
							.emoticonIndexMap.get(groupEmotion);
					Drawable localDrawable = context.getResources().getDrawable(Emotionid);
					localDrawable.setBounds(0, 0, emotionWidth, emotionHeight);
					ImageSpan localImageSpan = new ImageSpan(localDrawable);
					if (localMatcher.start() < len && localMatcher.end() <= len)
						spannableString.setSpan(localImageSpan,
								localMatcher.start(), localMatcher.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				return spannableString;
			} else {
				return text;
			}

		} catch (Exception e) {
			return text;
		}
	}

	public static String stripEmotions(Context context, String currentString) {
		try {

			if (currentString != null && context != null
					&& currentString.contains("[")) {

				Pattern emotionPartten = buildEmotionPattern(context);
				int len = currentString.length();
				Matcher localMatcher = emotionPartten.matcher(currentString);
				while (localMatcher.find()) {
					String groupEmotion = localMatcher.group();

					new StringBuilder(" matcher.start:").append(localMatcher.start()).append(
							" matcher.end:").append(localMatcher.end())
							.append("matcher.group:")
							.append(groupEmotion).append(" length:").append(len);CommonUtils.clearState();

					// Removes every occurrence of the code at once; the matcher keeps scanning the
					// original string, so later matches of the same code change nothing.
					currentString = currentString.replace(groupEmotion, "");
				}
			}
		} catch (Exception e) {
		}

		// Null input, a null context or an exception returns the string as it stood when scanning
		// stopped.
		return currentString;
	}

	/**
	 * 在光标位置插入表情字符串，插入后的长度须小于 maxTextLen
	 */
	public final void insertEmotion(String emotionString, int maxTextLen) {
		if (emotionString != null) {

			String currentString = getText().toString();

			int emotionLen = emotionString != null ? emotionString.length() : 0;

			// Ordering the two ends lets a selection made backwards still give start before end.
			int selStart = Math.min(getSelectionStart(), getSelectionEnd());
			int selEnd = Math.max(getSelectionStart(), getSelectionEnd());

			// 选择删除的内容

			int selLen = selEnd >= selStart ? (selEnd - selStart) : 0;

			int currentTextLen;

			if (currentString != null) {
				currentTextLen = currentString.length();
			} else {
				currentTextLen = 0;
			}

			// The insert is dropped without notice when the result would reach maxTextLen, e.g. 10
			// chars plus a 6-char code with no selection against a limit of 16.
			if (currentString == null || currentTextLen + emotionLen - selLen >= maxTextLen) {
				return;

			}
			new StringBuilder(" currentString.len:").append(
					currentString.length()).append(" emotionString:").append(emotionString);
			CommonUtils.clearState();

			int cursor = 0;
			String html = "";
			CharSequence emotionText = "";

			// At the very start the code is prepended; otherwise it replaces the selection, e.g.
			// "hello" with 2..4 selected and "[x]" gives "he[x]o" with the cursor at 5.
			if (selStart == 0 && selEnd == 0) {
				html += emotionString;
				html += currentString;
				emotionText = spanEmotions(html);
				cursor = emotionString.length();

			} else if (selStart >= 0 && selEnd >= 0) {
				String tempCurrentString = currentString.substring(0,
						selStart);
				html += tempCurrentString;
				html += emotionString;
				html += currentString.substring(selEnd);
				emotionText = spanEmotions(html);
				cursor = selStart + emotionString.length();
			} else {
				cursor = selStart;
			}

			isUpdating = true;

			try {
				// The whole text is replaced, so spans are rebuilt from the codes rather than
				// carried over.
				this.setText(emotionText);
				this.setSelection(cursor);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		// Paste is handled here so pasted codes become images; unlike insertEmotion, no length
		// limit is applied.
		if (id == android.R.id.paste) {
			int start;
			int min;
			String content = "";
			String currentText = "";
			// Get the clipboard data
			ClipboardManager clipboard = (ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			int max;
			CharSequence clipboardContent = clipboard.getText();
			// getText() returns null when the clipboard is empty
			if (clipboardContent == null) {
				// An empty clipboard ends the paste without calling super, so nothing is inserted.
				return false;
			} else {
				try {
					currentText = getText() != null ? getText().toString() : "";// EditText里面本身已显示的字符串

					start = Math.min(this.getSelectionStart(), this.getSelectionEnd());
					max = Math.max(this.getSelectionStart(), this.getSelectionEnd());
					// E.g. "abcd" with 1..3 selected and "XY" on the clipboard gives "aXYd" with
					// the cursor at 3.
					if (start == 0 && max == 0) {
						content += clipboardContent;
						content += currentText;
						min = clipboardContent.length();
					} else if (start >= 0 && max >= 0) {
						min = start + clipboardContent.length();
						content += currentText.substring(0, start);
						content += clipboardContent;
						content += currentText.substring(max);
					} else {
						content = "";
						min = start;
					}

					this.setText(spanEmotions(content));
					this.setSelection(min);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				// Returning true, even after a caught index error, keeps the default paste from
				// also running.
				return true;
			}
		}
		return super.onTextContextMenuItem(id);
	}

}
