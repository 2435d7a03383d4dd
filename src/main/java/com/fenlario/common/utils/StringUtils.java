package com.fenlario.common.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class StringUtils {

    /**
     * Lengths are measured in GBK bytes: ASCII takes 1 byte and a Chinese character takes 2.
     */
    private static final String ENCODING = "GBK";

    /**
     * 返回给定字符串的字节数
     *
     * @param str
     *            给定的字符串
     * @return 给定字符串的字节数
     */
    public static int length(String str) {
        try {
            // null or an unsupported encoding gives 0.
            return str == null ? 0 : str.getBytes(ENCODING).length;
        } catch (Exception e) {
            return 0;
        }
    }
    /**
     * 截取指定的字节数的子字符串.
     *
     * @param str 待截取的字符串
     * @param byteCount 需要保留的字节长度
     * @return 截取的字符串
     */
    public static String subString(String str, int byteCount) {
        if (str == null || str.length() == 0)
            return str;

        try {
            int len = 0;
            // Grows the prefix one char at a time until its GBK size exceeds byteCount, so a
            // 2-byte char crossing the limit is dropped: "ab中" with 3 gives "ab". byteCount <= 0
            // gives "".
            for (len = 0; len < str.length(); len++) {
                String temp = str.substring(0, len + 1);
                if (temp.getBytes(ENCODING).length > byteCount)
                    break;
            }

            return str.substring(0, len);
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * 截取指定的字节数的字符串，并在结尾加后缀
     *
     * @param str 待截取字符串
     * @param byteCount 需要保留的字节数
     * @param suffix 后缀
     * @return 截取的字符串
     */
    public static String subString(String str, int byteCount, String suffix) {
        // The suffix bytes are reserved inside the limit, so limit 10 with "..." keeps 7 bytes
        // before appending. If the suffix is longer than byteCount, only the suffix remains.
        return length(str) > byteCount ?
                (subString(str, byteCount - length(suffix)) + suffix) : str;
    }

    /**
     * 限制字符串的长度
     */
    public static class LengthFilter implements InputFilter {
        private int mMax;

        public LengthFilter(int max) {
            mMax = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String text = dest.toString();
            int len = length(text) - length(text.substring(dstart, dend));

            // keep is the bytes left after the text that stays. Returning "" rejects the input; a
            // prefix accepts only what fits.
            int keep = mMax - len;
            if (keep <= 0) {
                return "";
            } else {
                return StringUtils.subString(source.toString(), keep);
            }
        }
    }
}
