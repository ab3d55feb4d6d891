/*
 * Checks an ID number in a fixed order: length, digits, birth date, date range, area code, then
 * the check character for 18-digit numbers. It returns the first failing message, or the input
 * unchanged when all checks pass. Callers can tell the two outcomes apart only by comparing the
 * result with the input.
 */
package com.midanex.lgyp.toolkit;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 身份证号码校验（GB 11643）
 */
public class IDCardValidate {

    // 省级行政区划代码（前两位）
    private static final List<String> AREA_CODES = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53",
            "54", "61", "62", "63", "64", "65", "71", "81", "82", "91");
    // 前17位的加权因子
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    // 加权和除以11的余数对应的校验码
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 校验身份证号码
     *
     * @return 有效时返回号码本身，无效时返回错误提示
     */
    public static String validate_effective(String idCard) {
        if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
            return "身份证号码长度应该为15位或18位";
        }
        // 15位号码补成17位本体：年份前加19
        String body = idCard.length() == 18 ? idCard.substring(0, 17) : idCard.substring(0, 6) + "19" + idCard.substring(6);
        // For 18-digit numbers only the first 17 must be digits; the last is tested against the
        // check code later and may be X.
        if (!body.matches("\\d{17}")) {
            return "身份证15位号码都应为数字，18位号码除最后一位外都应为数字";
        }
        // The birth date sits at positions 6 to 13 of the 17-digit body; for example, 19900101
        // gives year 1990, month 1, day 1.
        int year = Integer.parseInt(body.substring(6, 10));
        int month = Integer.parseInt(body.substring(10, 12));
        int day = Integer.parseInt(body.substring(12, 14));
        Calendar birth = Calendar.getInstance();
        // Non-lenient mode makes getTime throw for a date like February 30 instead of rolling it
        // into March. set alone does not validate, so the getTime call is required.
        birth.setLenient(false);
        birth.clear();
        try {
            birth.set(year, month - 1, day);
            birth.getTime();
        } catch (IllegalArgumentException e) {
            return "身份证出生日期无效";
        }
        // after compares with the current moment, so any birth date later than now fails.
        if (year < 1900 || birth.after(Calendar.getInstance())) {
            return "身份证出生日期不在有效范围";
        }
        if (!AREA_CODES.contains(body.substring(0, 2))) {
            return "身份证地区编码错误";
        }
        if (idCard.length() == 18) {
            int sum = 0;
            // For example, a weighted sum of 189 gives 189 % 11 = 2, and the expected last
            // character is CHECK_CODES.charAt(2), which is X. A lowercase x is accepted through
            // toUpperCase.
            for (int i = 0; i < 17; i++) {
                sum += (body.charAt(i) - '0') * WEIGHTS[i];
            }
            if (Character.toUpperCase(idCard.charAt(17)) != CHECK_CODES.charAt(sum % 11)) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        // 15-digit numbers have no check character, so they pass once the date and area tests
        // succeed.
        return idCard;
    }
}
