/*
 * Keeps one shared pinyin4j output format (lower case, no tone marks, ü written as v) in a lazily
 * created singleton, and uses it to turn each character of a string into its first reading.
 */
package com.dordelix.json;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns names into pinyin for sorting and searching contacts.
 */
public final class PinyinHelper {

	/**
	 * Created on the first getInstance call; the synchronized method keeps two threads from
	 * building two instances.
	 */
	private static PinyinHelper instance = null;

	private final HanyuPinyinOutputFormat format;

	private PinyinHelper() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized PinyinHelper getInstance() {
		if (instance == null)
			instance = new PinyinHelper();
		return instance;
	}

	/**
	 * Each Chinese character becomes its first toneless lower-case reading; other characters are
	 * kept as they are. Null or empty gives "".
	 */
	public String toPinyin(String name) {
		if (name == null || name.length() == 0)
			return "";
		// Twice the input length is only a first guess, since a Chinese character can yield a
		// reading of several letters; the builder grows as needed.
		StringBuilder sb = new StringBuilder(name.length() * 2);
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			String[] readings = null;
			try {
				readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (readings != null && readings.length > 0)
				sb.append(readings[0]);
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
