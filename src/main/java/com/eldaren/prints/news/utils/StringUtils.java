/*
 * String helpers: a random lowercase alphanumeric generator and a nickname validator. The
 * validator shows a toast naming the first rule the name breaks and then returns false.
 */
package com.eldaren.prints.news.utils;

import android.text.TextUtils;

import com.eldaren.prints.news.R;

import java.text.DecimalFormat;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理字符串的工具类。
 */

public class StringUtils {
    private static DecimalFormat moneyFormat = new DecimalFormat("#,##0.00");

    /**
     * 获取随机字符串
     *
     * @param length
     * @return
     */
    public static String randomAlphanumeric(int length) {
        // The 36 characters are drawn independently for each position, so a length of zero or less
        // gives an empty string.
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }


    /**
     * 判断是否为符合规定的人物形象昵称
     *
     * @param content
     */
    public static boolean isValidName(String content) {
        // 不为空
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(R.string.text_not_allow_empty_name);
            return false;
        }
        // 不能包含两种语言
        Pattern patternEnglish = Pattern.compile(".*[a-zA-Z].*");
        Pattern patternChinese = Pattern.compile(".*[\u4e00-\u9fa5].*");
        Matcher matcherEnglish = patternEnglish.matcher(content);
        Matcher matcherChinese = patternChinese.matcher(content);
        // The check fails only when both a Latin letter and a CJK ideograph in U+4E00 to U+9FA5
        // appear, as in "Tom汤"; either script alone passes.
        if (matcherEnglish.matches() && matcherChinese.matches()) {
            ToastUtils.showToast(R.string.text_not_allow_name_with_double_language);
            return false;
        }
        // 不能包含数字
        Pattern patternNumber = Pattern.compile(".*[0-9].*");
        Matcher matcherNumber = patternNumber.matcher(content);
        if (matcherNumber.matches()) {
            ToastUtils.showToast(R.string.text_not_allow_name_has_number);
            return false;
        }
        // 不能包含特殊字符（点号可用）
        Pattern patternSpecial = Pattern.compile(".*[^a-zA-Z\u4e00-\u9fa5.·\\s].*");
        Matcher matcherSpecial = patternSpecial.matcher(content);
        if (matcherSpecial.matches()) {
            ToastUtils.showToast(R.string.text_not_allow_name_has_special_mark);
            return false;
        }
        return true;
    }


}
