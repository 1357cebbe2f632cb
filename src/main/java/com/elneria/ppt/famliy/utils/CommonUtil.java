package com.elneria.ppt.famliy.utils;

public class CommonUtil {

    /**
     * True for a mainland mobile number: 11 digits starting with 1, e.g. "13800138000".
     */
    public static boolean checkPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
