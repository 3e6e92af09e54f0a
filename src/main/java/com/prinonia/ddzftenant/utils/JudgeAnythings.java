/*
 * Validates mobile numbers and email addresses; the whole string must match each pattern.
 */
package com.prinonia.ddzftenant.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class JudgeAnythings {
	/** 大陆手机号：1 开头，第二位 3-9，共 11 位 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9_.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	
	public static boolean checkPhone(String phone) {
		return PHONE.matcher(phone).matches();
	}
	
	public static boolean isEmail(String email) {
		return EMAIL.matcher(email).matches();
	}
}
