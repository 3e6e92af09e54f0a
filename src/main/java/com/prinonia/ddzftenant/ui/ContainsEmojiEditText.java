/*
 * Edit text that strips emoji from typed or pasted input. Each constructor adds an EmojiFilter to
 * the filters set up by super. The filter returns null when nothing needs removing, and otherwise
 * a copy without the removed characters.
 */
package com.prinonia.ddzftenant.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**不能输入表情符号的输入框*/
public class ContainsEmojiEditText extends EditText {
	
	public ContainsEmojiEditText(Context context) {
		super(context);
		initEditText();
	}
	
	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initEditText();
	}
	
	public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initEditText();
	}
	
	/**
	 * Adds the emoji filter after the filters the layout set (android:maxLength is one).
	 */
	private void initEditText() {
		InputFilter[] oldFilters = getFilters();
		// setFilters replaces the whole array, so the existing filters are copied in first and
		// stay ahead of the new one.
		InputFilter[] filters = new InputFilter[oldFilters.length + 1];
		System.arraycopy(oldFilters, 0, filters, 0, oldFilters.length);
		filters[oldFilters.length] = new EmojiFilter();
		setFilters(filters);
	}
	
	/**
	 * 去掉输入里的表情：辅助平面的字符（代理对）和 BMP 里的表情符号
	 */
	private static class EmojiFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			StringBuilder sb = null;
			// Steps by code point. Example: "a😀b" keeps 'a', meets the two-char emoji at index 1
			// and starts the copy as "a", then appends 'b', giving "ab".
			for (int i = start; i < end; ) {
				int codePoint = Character.codePointAt(source, i);
				int charCount = Character.charCount(codePoint);
				// Every code point above 0xFFFF is dropped whatever it is; the surrogate check
				// also drops a lone surrogate, which codePointAt returns by itself with a count of
				// 1.
				if (isEmoji(codePoint) || Character.isSurrogate(source.charAt(i))) {
					if (sb == null) {
						// The copy starts only at the first removed character and holds the kept
						// text before it.
						sb = new StringBuilder(source.subSequence(start, i));
					}
				} else if (sb != null) {
					sb.append(source, i, i + charCount);
				}
				i += charCount;
			}
			// null 表示原样接受
			return sb == null ? null : sb.toString();
		}
		
		private static boolean isEmoji(int codePoint) {
			return codePoint > 0xFFFF
					|| (codePoint >= 0x2600 && codePoint <= 0x27BF)
					|| (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
					|| codePoint == 0x200D
					|| codePoint == 0x20E3
					|| (codePoint >= 0xFE00 && codePoint <= 0xFE0F);
		}
	}
}
