/*
 * Replaces the first literal occurrence of a target, without regex. Example:
 * replaceFirst("a=1&b=1", "1", "2") finds index 2 and returns "a=2&b=1".
 */
package com.fentalix.ui;

public final class StringUtils {
	public static String replaceFirst(String url, String targetString, String replacedString) {
        StringBuffer stringBuffer = new StringBuffer(url);
        int index = stringBuffer.indexOf(targetString);
        // Returns url unchanged when the target is absent.
        if (index >= 0) {
            stringBuffer.delete(index, targetString.length() + index);
            stringBuffer.insert(index, replacedString);
            return stringBuffer.toString();
        }
        return url;
    }
}
