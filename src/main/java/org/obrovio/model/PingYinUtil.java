/*
 * Converts Chinese characters in a string to lowercase toneless pinyin and copies every other
 * character unchanged, so "中a" becomes "zhonga".
 */
package org.obrovio.model;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class PingYinUtil {

	/** 全拼(小写、无声调)，非汉字原样保留 */
	public static String getPingYin(String inputString) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder output = new StringBuilder();
		try {
			for (char c : inputString.toCharArray()) {
				// Only the basic CJK range U+4E00 to U+9FA5 is looked up; other characters never
				// reach the library.
				String[] pinyins = Character.toString(c).matches("[\\u4E00-\\u9FA5]")
						? PinyinHelper.toHanyuPinyinStringArray(c, format) : null;
				// A character with several readings uses the first one pinyin4j returns, and ü is
				// written as v.
				output.append(pinyins != null && pinyins.length > 0 ? pinyins[0] : Character.toString(c));
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return output.toString();
	}
}
