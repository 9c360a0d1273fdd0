/*
 * Small text helpers for emptiness, width-weighted counting, joining and shortening long names in
 * the middle.
 */
package com.selnotro.atwork.infrastructure.utils;

import java.util.Collection;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 字数统计, 中文等全角字符算 2 个, 其余算 1 个
     */
    public static int getWordCount(String str) {
        if (str == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            // Any char above 0xFF counts 2, so "ab中" gives 4. Greek or Cyrillic letters also count
            // 2.
            count += str.charAt(i) > 0xFF ? 2 : 1;
        }
        return count;
    }

    public static String appendSeparatorStr(Collection<String> items, String separator) {
        StringBuilder builder = new StringBuilder();
        if (items == null) {
            return builder.toString();
        }
        for (String item : items) {
            // The separator goes only between items: ["a","b"] with "," gives "a,b", and a null
            // collection gives "".
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(item);
        }
        return builder.toString();
    }

    /**
     * 超过 maxLength 的文本保留前 headLength 与后 tailLength 个字符, 中间用省略号代替;
     * 后缀(扩展名)不超过 extLength 时完整保留在尾部
     */
    public static String middleEllipse(String str, int maxLength, int headLength, int tailLength, int extLength) {
        if (str == null || str.length() <= maxLength) {
            return str;
        }
        int dotIndex = str.lastIndexOf('.');
        String ext = "";
        String name = str;
        // A dot at index 0 is never taken as an extension. Example: "abcdefghijklmnop.txt", max
        // 10, head 3, tail 2, ext 4: ".txt" is kept and the result is "abc...op.txt".
        if (dotIndex > 0 && str.length() - dotIndex <= extLength) {
            ext = str.substring(dotIndex);
            name = str.substring(0, dotIndex);
        }
        // When the name is too short to cut, the whole string comes back even though it is longer
        // than maxLength.
        if (name.length() <= headLength + tailLength) {
            return str;
        }
        return name.substring(0, headLength) + "..." + name.substring(name.length() - tailLength) + ext;
    }
}
