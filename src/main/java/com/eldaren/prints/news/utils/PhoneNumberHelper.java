/*
 * Reads the device's line-1 number through a TelephonyManager fetched once in the constructor. It
 * returns an empty string when that service is unavailable and strips a leading +86.
 */
package com.eldaren.prints.news.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 获取手机号相关参数
 */

public class PhoneNumberHelper {


    private TelephonyManager telephonyManager = null;

    public PhoneNumberHelper(Context context) {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
    }

    /*获取手机号*/

    public String getPhoneNumber() {
        if (telephonyManager == null) {
            return "";
        } else {
            String phoneNum = telephonyManager.getLine1Number();
            // For example, "+86123" becomes "123"; a null number is returned as null.
            if (null != phoneNum && phoneNum.startsWith("+86")) {
                phoneNum = phoneNum.substring(3, phoneNum.length());
            }
            return phoneNum;
        }
    }
}
