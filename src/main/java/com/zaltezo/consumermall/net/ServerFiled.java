/*
 * Holds the codes the server uses for flags, with 0/1 integers and "Y"/"N" strings, and also for
 * roles, payment types and gender "0"/"1"/"2". Source-only annotations restrict parameters to
 * those sets. Static helpers turn these codes into Java booleans, display text or millisecond
 * times.
 */
package com.zaltezo.consumermall.net;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description:Server返回来的一些参数表示，需要根据项目自身来定
 */
public class ServerFiled {

	public static final int NO = 0;
	public static final int YES = 1;
	public static final String S_NO = "N";
	public static final String S_YES = "Y";
	//用户
	public static final int ROLE_MEMBER = 1;
	//商家
	public static final int ROLE_MERCHANT = 2;
	//第一个位置的序号
	public static final int SERVER_FIRST_INDEX = 1;
	public static final int PAGE_SIZE = 5;

	public static final String PAY_TYPE_WX = "wxpay";
	public static final String PAY_TYPE_ALIPAY = "alipay";
	public static final String PAY_TYPE_REMIT = "remit";

	public static final String MAN = "0";
	public static final String WOMAN = "1";
	public static final String NEUTRAL = "2";

	@IntDef(value = {ROLE_MEMBER, ROLE_MERCHANT})
	@Retention(RetentionPolicy.SOURCE)
	public @interface RoleType {
	}

	@IntDef(value = {NO, YES})
	@Retention(RetentionPolicy.SOURCE)
	public @interface Boolean {
	}

	@StringDef(value = {S_YES, S_NO})
	@Retention(RetentionPolicy.SOURCE)
	public @interface StringBoolean {
	}

	@StringDef(value = {MAN, WOMAN, NEUTRAL})
	@Retention(RetentionPolicy.SOURCE)
	public @interface Gender {
	}


	/**
	 * True for "Y" and also for "1", because WOMAN equals "1"; null or any other string gives
	 * false.
	 */
	public static boolean convertBoolean(String boolServerVar) {
		return S_YES.equals(boolServerVar)
				|| WOMAN.equals(boolServerVar);
	}

	/**
	 * Only 1 counts as true; 0, negatives and 2 or more all give false.
	 */
	public static boolean convertBoolean(int intBoolServerVar) {
		return intBoolServerVar == YES;
	}

	public static int convertFlag(boolean boolJavaVar) {
		return boolJavaVar ? YES : NO;
	}

	public static String convertStringBoolean(boolean boolJavaVar) {
		return boolJavaVar ? S_YES: S_NO;
	}

	/**
	 * Unknown or null codes fall through to the same 保密 text as NEUTRAL.
	 */
	public static String convertGenderString(Context context, @Gender String genderServer) {
		String gender = "保密";
		if (MAN.equals(genderServer)) {
			gender = "男";
		} else if (WOMAN.equals(genderServer)) {
			gender = "女";
		}else if (NEUTRAL.equals(genderServer)) {
			gender = "保密";
		}
		return gender;
	}


	/**
	 * Converts seconds to milliseconds, e.g. "90" gives 90000; null or non-numeric text throws
	 * NumberFormatException.
	 */
	public static long covertTime(String timeServer) {
		return Long.valueOf(timeServer) * 1000;
	}
}
