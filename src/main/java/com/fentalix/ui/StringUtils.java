package com.fentalix.ui;

public final class StringUtils {
	public static String replaceFirst(String url, String targetString, String replacedString) {
        StringBuffer stringBuffer = new StringBuffer(url);
        int itemp = stringBuffer.indexOf(targetString);
        // Returns url unchanged when the target is absent.
        if (itemp >= 0) {
            stringBuffer.delete(itemp, targetString.length() + itemp);
            stringBuffer.insert(itemp, replacedString);
            return stringBuffer.toString();
        }
        return url;
    }
}
