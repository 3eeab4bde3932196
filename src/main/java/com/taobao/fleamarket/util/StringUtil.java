package com.taobao.fleamarket.util;

import android.widget.EditText;

import com.taobao.fleamarket.detail.bean.ItemInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * Used with matches(), so the whole string must be ASCII digits, with no sign, decimal point
     * or spaces.
     */
    public static final Pattern NUMBER_PATTERN = Pattern.compile("[0-9]*");
    /**
     * Uses the default locale, so grouping and decimal separators vary. With US settings 1234.5
     * formats as "1,234.50".
     */
    public static final NumberFormat PRICE_FORMATTER = NumberFormat.getInstance();
    static {
        // Setting both max and min to 2 forces exactly two decimals: 3 becomes "3.00" and longer
        // fractions are rounded to two places.
        PRICE_FORMATTER.setMaximumFractionDigits(2); // 设置保留的小数位
        PRICE_FORMATTER.setMinimumFractionDigits(2); // 设置输出的小数位
    }

	/**
	 * <p>The empty String <code>""</code>.</p>
	 */
	public static final String EMPTY = "";

	public static final String SPACE = " ";
	/**
	 * Represents a failed index search.
	 */
	public static final int INDEX_NOT_FOUND = -1;

	public static final String NULL = "null";
	public static final String ZERO = "0";

	public static boolean isEmpty(final String str) {
		return str == null || EMPTY.equals(str);
	}

	public static boolean isEmptyOrNullStr(String str) {
		// The literal text "null" in any letter case also counts as empty, e.g. "NULL".
		return StringUtil.isEmpty(str) || NULL.equalsIgnoreCase(str);
	}

	// Empty checks
	// -----------------------------------------------------------------------
	/**
	 * <p>
	 * Checks if a CharSequence is whitespace, empty ("") or null.
	 * </p>
	 * 
	 * <pre>
	 * StringUtil.isBlank(null)      = true
	 * StringUtil.isBlank("")        = true
	 * StringUtil.isBlank(" ")       = true
	 * StringUtil.isBlank("bob")     = false
	 * StringUtil.isBlank("  bob  ") = false
	 * </pre>
	 * 
	 * @param cs
	 *            the CharSequence to check, may be null
	 * @return {@code true} if the CharSequence is null, empty or whitespace
	 */
	public static boolean isBlank(final CharSequence cs) {
		int strLen;
		if (cs == null || (strLen = cs.length()) == 0) {
			return true;
		}
		for (int i = 0; i < strLen; i++) {
			if (Character.isWhitespace(cs.charAt(i)) == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * <p>
	 * Checks if a CharSequence is not empty (""), not null and not whitespace
	 * only.
	 * </p>
	 *
	 * <pre>
	 * StringUtil.isNotBlank(null)      = false
	 * StringUtil.isNotBlank("")        = false
	 * StringUtil.isNotBlank(" ")       = false
	 * StringUtil.isNotBlank("bob")     = true
	 * StringUtil.isNotBlank("  bob  ") = true
	 * </pre>
	 *
	 * @param cs
	 *            the CharSequence to check, may be null
	 * @return {@code true} if the CharSequence is not empty and not null and
	 *         not whitespace
	 */
	public static boolean isNotBlank(final CharSequence cs) {
		return !isBlank(cs);
	}

	public static boolean isEqualsZero(String str) {
		if (isBlank(str)) {
			return false;
		}
		// Surrounding whitespace is ignored, so " 0 " counts as zero but "00" and "0.0" do not.
		return ZERO.equals(str.trim());
	}

	public static boolean isNotEqualsZero(String str) {
		return !isEqualsZero(str);
	}

	/**
	 * <p>
	 * Gets the substring before the first occurrence of a separator. The
	 * separator is not returned.
	 * </p>
	 * 
	 * <p>
	 * A <code>null</code> string input will return <code>null</code>. An empty
	 * ("") string input will return the empty string. A <code>null</code>
	 * separator will return the input string.
	 * </p>
	 * 
	 * <p>
	 * If nothing is found, the string input is returned.
	 * </p>
	 * 
	 * <pre>
	 * StringUtil.substringBefore(null, *)      = null
	 * StringUtil.substringBefore("", *)        = ""
	 * StringUtil.substringBefore("abc", "a")   = ""
	 * StringUtil.substringBefore("abcba", "b") = "a"
	 * StringUtil.substringBefore("abc", "c")   = "ab"
	 * StringUtil.substringBefore("abc", "d")   = "abc"
	 * StringUtil.substringBefore("abc", "")    = ""
	 * StringUtil.substringBefore("abc", null)  = "abc"
	 * </pre>
	 * 
	 * @param str
	 *            the String to get a substring from, may be null
	 * @param separator
	 *            the String to search for, may be null
	 * @return the substring before the first occurrence of the separator,
	 *         <code>null</code> if null String input
	 */
	public static String substringBefore(final String str, final String separator) {
		if (isEmpty(str) || separator == null) {
			return str;
		}
		if (separator.length() == 0) {
			return EMPTY;
		}
		final int pos = str.indexOf(separator);
		if (pos == INDEX_NOT_FOUND) {
			return str;
		}
		return str.substring(0, pos);
	}

	/**
	 * <p>
	 * Gets the String that is nested between the first occurrence of open
	 * and the following occurrence of close.
	 * </p>
	 * 
	 * <p>
	 * A <code>null</code> input String returns <code>null</code>. A
	 * <code>null</code> open or close returns <code>null</code>.
	 * </p>
	 * 
	 * @param str
	 *            the String containing the substring, may be null
	 * @param open
	 *            the String before the substring, may be null
	 * @param close
	 *            the String after the substring, may be null
	 * @return the substring, <code>null</code> if no match
	 */
	public static String substringBetween(final String str, final String open, final String close) {
		if (str == null || open == null || close == null) {
			return null;
		}
		final int start = str.indexOf(open);
		if (start != INDEX_NOT_FOUND) {
			// close is searched only after the end of open, so ("a[b]c", "[", "]") gives "b".
			final int end = str.indexOf(close, start + open.length());
			if (end != INDEX_NOT_FOUND) {
				return str.substring(start + open.length(), end);
			}
		}
		return null;
	}

	/**
	 * <p>
	 * Gets the substring after the first occurrence of a separator. The
	 * separator is not returned.
	 * </p>
	 * 
	 * <p>
	 * A <code>null</code> string input will return <code>null</code>. An empty
	 * ("") string input will return the empty string. A <code>null</code>
	 * separator will return the empty string if the input string is not
	 * <code>null</code>.
	 * </p>
	 * 
	 * <p>
	 * If nothing is found, the empty string is returned.
	 * </p>
	 * 
	 * <pre>
	 * StringUtil.substringAfter(null, *)      = null
	 * StringUtil.substringAfter("", *)        = ""
	 * StringUtil.substringAfter(*, null)      = ""
	 * StringUtil.substringAfter("abc", "a")   = "bc"
	 * StringUtil.substringAfter("abcba", "b") = "cba"
	 * StringUtil.substringAfter("abc", "c")   = ""
	 * StringUtil.substringAfter("abc", "d")   = ""
	 * StringUtil.substringAfter("abc", "")    = "abc"
	 * </pre>
	 * 
	 * @param str
	 *            the String to get a substring from, may be null
	 * @param separator
	 *            the String to search for, may be null
	 * @return the substring after the first occurrence of the separator,
	 *         <code>null</code> if null String input
	 */
	public static String substringAfter(final String str, final String separator) {
		if (isEmpty(str)) {
			return str;
		}
		if (separator == null) {
			return EMPTY;
		}
		final int pos = str.indexOf(separator);
		if (pos == INDEX_NOT_FOUND) {
			return EMPTY;
		}
		// An empty separator matches at index 0, so the whole string is returned.
		return str.substring(pos + separator.length());
	}
	
	/**
	 * Returns null when the name is acceptable, otherwise the message to show.
	 */
	public static String checkName(String name) {
		String errorMessage = null;
		if(isEmpty(name)){
			errorMessage = "请输入名字";
		}else if(!isHanzi(name)){
			errorMessage = "名字只能为2-6个汉字";
		}
		return errorMessage;
	}
	
	public static String checkInviteCode(EditText etInviteCode){
		String errorMessage = null;
		// Emptiness is judged on the trimmed text, but only ASCII spaces are stripped from the
		// field's value.
		String inviteCode = etInviteCode.getText().toString();
		if(isEmpty(StringUtil.trim(inviteCode))){
			errorMessage = "请输入邀请码";
		}else{
			String newInviteCode = inviteCode.replace(" ", "");// 去除空格
			// setText runs only when spaces were removed, so an unchanged field is not rewritten.
			if(!inviteCode.equals(newInviteCode)) etInviteCode.setText(newInviteCode);
		}
		return errorMessage;
	}
	/**
	 * 校验宝宝昵称长度
	 * @param nick
	 * @return
	 */
	public static String checkBabyNick(String nick){
		String errorMessage = null;
		if(isEmpty(nick)){
			errorMessage = "请输入宝宝昵称";
		}else{
			try {
				// Encoding as GB2312 and reading back one char per byte makes length() count
				// bytes. A Chinese char counts 2 and an ASCII char 1, so "宝宝" is 4 and passes. If
				// GB2312 is unsupported, the plain char count is used.
				nick = new String(nick.getBytes("gb2312"), "iso-8859-1");
			} catch (UnsupportedEncodingException e) {
			}
			if (nick.length() > 16 || nick.length() < 4) {// 对宝宝昵称长度验证
				errorMessage = "宝宝昵称长度必须为4-16个字符之间";
			}
		}
		return errorMessage;
	}
	

	
    /**
     * <p>Returns either the passed in String, or if the String is
     * whitespace, empty ("") or {@code null}, the value of {@code defaultStr}.</p>
     * <pre>
     * StringUtil.defaultIfBlank(null, "NULL")  = "NULL"
     * StringUtil.defaultIfBlank("", "NULL")    = "NULL"
     * StringUtil.defaultIfBlank(" ", "NULL")   = "NULL"
     * StringUtil.defaultIfBlank("bat", "NULL") = "bat"
     * StringUtil.defaultIfBlank("", null)      = null
     * </pre>
     * @param str  the String to check, may be null
     * @param defaultStr  the default String to return
     *  if the input is whitespace, empty ("") or {@code null}, may be null
     * @return the passed in String, or the default
     */
    public static String defaultIfBlank(final String str, final String defaultStr) {
        return isBlank(str) ? defaultStr : str;
    }
    public static CharSequence defaultEmptyIfNull(CharSequence c){
    	return c==null?EMPTY:c;
    }
    public static int getLength(CharSequence c){
    	return c==null?0:c.length();
    }

	/**
	 * Requires 2 to 6 chars, each within U+4E00..U+9FA5 (CJK unified ideographs). Any letter,
	 * digit, space or rarer character fails.
	 */
	private static boolean isHanzi(String name) {
		boolean result = false;
		if (name.length() > 6 || name.length() < 2) {
			return result;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c < 0x4E00 || c > 0x9FA5) {
				return result;
			}
		}
		result = true;
		return result;
	}
	
    

	  public static String[] split(String str, String separatorChars){
	        // A max of -1 never equals sizePlus1, so the token count is unlimited.
	        return splitWorker(str, separatorChars, -1, false);
	    }

	    /**
	     * Unless preserveAllTokens is set, runs of separators collapse and leading or trailing
	     * separators yield no empty tokens: split("a,,b,", ",") gives ["a", "b"]. Returns null for
	     * null input and an empty array for "".
	     */
	    private static String[] splitWorker(String str, String separatorChars, int max, boolean preserveAllTokens) {
	        if (str == null) {
	            return null;
	        }
	        int len = str.length();
	        if (len == 0) {
	            return ArrayUtil.EMPTY_STRING_ARRAY;
	        }
	        List<String> list = new ArrayList<String>();
	        int sizePlus1 = 1;
	        int i = 0, start = 0;
	        boolean match = false;
	        boolean lastMatch = false;
	        if (separatorChars == null) {
	            // Null separator means use whitespace
	            while (i < len) {
	                if (Character.isWhitespace(str.charAt(i))) {
	                    if (match || preserveAllTokens) {
	                        lastMatch = true;
	                        // sizePlus1 is the count of emitted tokens plus one. Reaching max
	                        // makes this token take the rest of the string.
	                        if (sizePlus1++ == max) {
	                            // The last token takes the rest of the string
	                            i = len;
	                            lastMatch = false;
	                        }
	                        list.add(str.substring(start, i));
	                        match = false;
	                    }
	                    start = ++i;
	                    continue;
	                }
	                lastMatch = false;
	                match = true;
	                i++;
	            }
	        } else if (separatorChars.length() == 1) {
	            // Optimise 1 character case
	            char sep = separatorChars.charAt(0);
	            while (i < len) {
	                if (str.charAt(i) == sep) {
	                    if (match || preserveAllTokens) {
	                        lastMatch = true;
	                        if (sizePlus1++ == max) {
	                            // The last token takes the rest of the string
	                            i = len;
	                            lastMatch = false;
	                        }
	                        list.add(str.substring(start, i));
	                        match = false;
	                    }
	                    start = ++i;
	                    continue;
	                }
	                lastMatch = false;
	                match = true;
	                i++;
	            }
	        } else {
	            // Standard case
	            while (i < len) {
	                // Each char of separatorChars acts as a separator on its own rather than the
	                // string as a whole, so ", " splits on both comma and space.
	                if (separatorChars.indexOf(str.charAt(i)) >= 0) {
	                    if (match || preserveAllTokens) {
	                        lastMatch = true;
	                        if (sizePlus1++ == max) {
	                            // The last token takes the rest of the string
	                            i = len;
	                            lastMatch = false;
	                        }
	                        list.add(str.substring(start, i));
	                        match = false;
	                    }
	                    start = ++i;
	                    continue;
	                }
	                lastMatch = false;
	                match = true;
	                i++;
	            }
	        }
	        // Adds the final token when the string does not end in a separator.
	        if (match || (preserveAllTokens && lastMatch)) {
	            list.add(str.substring(start, i));
	        }
	        return list.toArray(new String[list.size()]);
	    }
	    

	    public static boolean isNumeric(String str) {
	    	// Blank input is rejected first, since the pattern alone would accept "".
	    	return isBlank(str) ? false : NUMBER_PATTERN.matcher(str).matches();
	    }
    
    /**
     * <p>Removes control characters (char &lt;= 32) from both
     * ends of this String, handling {@code null} by returning
     * {@code null}.</p>
     *
     * <p>The String is trimmed using {@link String#trim()}.</p>
     *
     * <pre>
     * StringUtil.trim(null)          = null
     * StringUtil.trim("")            = ""
     * StringUtil.trim("     ")       = ""
     * StringUtil.trim("abc")         = "abc"
     * StringUtil.trim("    abc    ") = "abc"
     * </pre>
     *
     * @param str  the String to be trimmed, may be null
     * @return the trimmed string, {@code null} if null String input
     */
    public static String trim(final String str) {
        return str == null ? null : str.trim();
    }
    
    /**
     * 根据亲友关系标志获取要展示的亲友标签和亲友昵称
     * 
     * @param isDaddy
     * @param parentNick
     * @return
     */
    public static String getRelationAndParentNickShowStringByTag(boolean isDaddy, String parentNick) {
        StringBuffer showString = new StringBuffer();
        if (isDaddy) {
            showString.append("爸爸");
        } else {
            showString.append("妈妈");
        }
        // A nick that is null, empty or the text "null" is left out: (true, "x") gives "爸爸 : x"
        // and (false, null) gives "妈妈".
        if (!StringUtil.isEmptyOrNullStr(parentNick)) {
            showString.append(" : " + parentNick);
        }
        return showString.toString();
    }
    
    
    /**
     * 判断2个字符串是否相等
     * @param aString
     * @param anotherString
     * @return
     */
    public static boolean isEqual(String aString, String anotherString) {
        // Two blank strings never count as equal here: isEqual("", "") and isEqual(null, null) are
        // both false.
        return !StringUtil.isBlank(anotherString) && !StringUtil.isBlank(aString) && aString.equals(anotherString);
    }
    
    
    /**
     * 将String list连接成一个String
     * 
     * @param stringList
     * @param connectChar
     * @return
     */
    public static String convertStringListToStringWith(List<String> stringList,
            String connectChar) {
        StringBuffer returnString = new StringBuffer();
        if (stringList == null || stringList.size() == 0) {
            return returnString.toString();
        }
        for (String string : stringList) {
            // Every element is followed by connectChar, then the last occurrence is cut: ["a",
            // "b"] with "," builds "a,b," and ends as "a,b". Null elements become "null".
            returnString.append(string + connectChar);
        }	

        returnString.replace(returnString.lastIndexOf(connectChar), returnString.length(), "");

        return returnString.toString();
    }

	/**
	 * Fixed pattern with no grouping, so 1234.5 gives "1234.50". The decimal sign still follows
	 * the default locale.
	 */
	private static DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public static String doubleToString(Double d) {
        if(d == null)
            return "";
        return decimalFormat.format(d);
    }

	public static String getAddressFromItemInfo(ItemInfo temp) {
		String address = "";
		if(temp == null){
			return address;
		}
		String area = (temp.getArea() == null? "": temp.getArea());
		// The city is dropped when it equals the province. Both spaces are always added, so
		// missing parts leave extra spaces, e.g. "北京  朝阳".
		address = (temp.province==null?"":temp.province) + " "
				+ (temp.city!=null && !temp.city.equals(temp.province)?temp.city:"") + " "
				+ area;
		return address;
	}

	public static String urlEncode(String str){
		try {
			// Form-style encoding: UTF-8 bytes are percent-escaped and spaces become "+". The
			// fallback uses the platform default charset.
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return URLEncoder.encode(str);
		}
	}

    // ---- empty and default values ----

    public static boolean isNotEmpty(final CharSequence cs) {
        return cs != null && cs.length() > 0;
    }

    public static boolean isSameValue(String a, String b) {
        return isEqual(a, b);
    }

    public static String nullToEmpty(String str) {
        return str == null ? EMPTY : str;
    }

    public static CharSequence nullToEmpty(CharSequence cs) {
        return cs == null ? EMPTY : cs;
    }

    public static CharSequence safeString(CharSequence cs) {
        return cs == null ? EMPTY : cs;
    }

    public static CharSequence toDisplayText(CharSequence cs) {
        return cs == null ? EMPTY : cs;
    }

    public static boolean isEmptyOrNull(String str) {
        return isEmpty(str);
    }

    public static boolean isNullOrEmpty(String str) {
        return isEmpty(str);
    }

    public static String defaultString(String str, String defaultStr) {
        return str == null ? defaultStr : str;
    }

    public static String defaultIfNull(String str, String defaultStr) {
        return str == null ? defaultStr : str;
    }

    public static String valueOrDefault(String str, String defaultStr) {
        return isEmpty(str) ? defaultStr : str;
    }

    public static String defaultIfEmpty(String str, String defaultStr) {
        return isEmpty(str) ? defaultStr : str;
    }

    /** The count as text, "0" when there is none. */
    public static String getSafeNum(String num) {
        return isBlank(num) ? ZERO : num.trim();
    }

    // ---- numbers ----

    /** The number in str, or 0 when it holds none. */
    public static double stringToDouble(String str) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double toDouble(String str) {
        return stringToDouble(str);
    }

    /** The whole number in str, or 0 when it holds none. */
    public static long stringToLong(String str) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long stringTolong(String str) {
        return stringToLong(str);
    }

    public static long toLong(String str) {
        return stringToLong(str);
    }

    /** A price with two decimals, e.g. 12.5 gives "12.50"; "" for none. */
    public static String formatPrice(Double price) {
        return doubleToString(price);
    }

    /** The number without needless decimals: 12.0 gives "12", 12.50 gives "12.5"; "" for none. */
    public static String doubleTransString(Double d) {
        if (d == null) {
            return EMPTY;
        }
        String s = doubleToString(d);
        if (s.indexOf('.') >= 0) {
            s = s.replaceAll("0+$", "");
            if (s.endsWith(".")) {
                s = s.substring(0, s.length() - 1);
            }
        }
        return s;
    }

    /** A count as shown: up to 9999 as it is, then in ten-thousands ("1.2万"). */
    public static String formatCount(String count) {
        long n = stringToLong(count);
        if (n < 10000) {
            return String.valueOf(n);
        }
        return doubleTransString(Math.floor(n / 1000.0) / 10.0) + "万";
    }

    // ---- times ----

    /** A remaining time in milliseconds as "HH:mm:ss". */
    public static String formatTime(long millis) {
        long seconds = Math.max(0, millis / 1000);
        return String.format(java.util.Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** A remaining time in milliseconds as days, hours and minutes, e.g. "2天3小时5分". */
    public static String change(long millis) {
        long minutes = Math.max(0, millis / 60000);
        long days = minutes / (24 * 60);
        long hours = minutes / 60 % 24;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (days > 0 || hours > 0) {
            sb.append(hours).append("小时");
        }
        return sb.append(minutes % 60).append("分").toString();
    }

    // ---- text ----

    public static android.text.Spanned fromHtml(String html) {
        return android.text.Html.fromHtml(html == null ? EMPTY : html);
    }

    public static android.text.Spanned toHtml(String html) {
        return fromHtml(html);
    }

    /** True when str is one or more Chinese characters and nothing else. */
    public static boolean isChinese(String str) {
        return str != null && str.matches("[\\u4e00-\\u9fa5]+");
    }

    /** True when str is a single Latin letter. */
    public static boolean isSingleEnglish(String str) {
        return str != null && str.matches("[a-zA-Z]");
    }

    /** The length with each character outside ASCII counted twice. */
    public static int smartLength(String str) {
        return str == null ? 0 : widthOf(str, str.length());
    }

    /** The index of the last character that still fits in limit (ASCII counts 1, others 2); -1 for none. */
    public static int smartLimitIndex(String str, int limit) {
        if (str == null || str.length() == 0) {
            return -1;
        }
        int width = 0;
        for (int i = 0; i < str.length(); i++) {
            width += str.charAt(i) < 128 ? 1 : 2;
            if (width > limit) {
                return i - 1;
            }
        }
        return str.length() - 1;
    }

    private static int widthOf(String str, int end) {
        int width = 0;
        for (int i = 0; i < end; i++) {
            width += str.charAt(i) < 128 ? 1 : 2;
        }
        return width;
    }

    // ---- query strings to beans ----

    /**
     * A bean of clazz filled from a query "a=1&b=x": each key names a field (of the class or a
     * superclass) and its value is converted to the field's type (text, numbers, booleans). Keys
     * without a field are skipped; null when clazz cannot be made.
     */
    public static <T> T parseBean(String query, Class<T> clazz) {
        if (query == null || clazz == null) {
            return null;
        }
        T bean;
        try {
            java.lang.reflect.Constructor<T> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            bean = c.newInstance();
        } catch (Exception e) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            for (Class<?> k = clazz; k != null && k != Object.class; k = k.getSuperclass()) {
                try {
                    java.lang.reflect.Field f = k.getDeclaredField(key);
                    if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                        break;
                    }
                    f.setAccessible(true);
                    Object v = convert(value, f.getType());
                    if (v != null || !f.getType().isPrimitive()) {
                        f.set(bean, v);
                    }
                    break;
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                } catch (Exception e) {
                    break;
                }
            }
        }
        return bean;
    }

    public static <T> T htmlParamToObject(String query, Class<T> clazz) {
        return parseBean(query, clazz);
    }

    public static <T> T parseObject(String query, Class<T> clazz) {
        return parseBean(query, clazz);
    }

    private static Object convert(String value, Class<?> type) {
        try {
            if (type == String.class || type == CharSequence.class) return value;
            if (type == int.class || type == Integer.class) return Integer.valueOf(value.trim());
            if (type == long.class || type == Long.class) return Long.valueOf(value.trim());
            if (type == double.class || type == Double.class) return Double.valueOf(value.trim());
            if (type == float.class || type == Float.class) return Float.valueOf(value.trim());
            if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(value.trim());
            if (type == short.class || type == Short.class) return Short.valueOf(value.trim());
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
