/*
 * Converts a string to pinyin with no separator, returning an empty string if conversion throws.
 */
package com.sahooz.library;

import com.github.promeg.pinyinhelper.Pinyin;

/**
 * 获取汉字的拼音
 */

public class PinyinUtil {

    /**
     * 获取汉字的拼音
     */
    public static String getPingYin(String str) {
        String pingYin = "";
        try {
            pingYin = Pinyin.toPinyin(str, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pingYin;
    }
}
