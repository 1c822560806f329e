package com.garbevia.phone.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtils {

	/**
	 * <p>格式化双精度数值成金额数值.</p>
	 * @param money 原始双精度数值
	 * @return 格式化后的字符串
	 */
	public static String formatTwoDecimals(double money) {
		// The "0.00" pattern always gives two decimals, e.g. 3.1 becomes "3.10". DecimalFormat
		// rounds half-even, so 0.125 gives "0.12". It also uses the default locale's decimal
		// separator.
		DecimalFormat df = new DecimalFormat("0.00");

		return df.format(money);
	}
	
	/**
	 * <p>如果提供的对象不可用，则返回默认字符串.</p>
	 * @param source 源对象
	 * @param defaultValue 默认字符串
	 * @return 如果提供的源对象值不可用，则返回提供的默认字符串
	 */
	public static String valueOrDefault(Object source, String defaultValue) {
        // Null, "" or the text "null" in any case (e.g. "NULL") all yield defaultValue.
        return (source == null 
                || source.toString().equalsIgnoreCase("null")
                || source.toString().equalsIgnoreCase("")) 
                  ? defaultValue
                  : source.toString();
    }
	
	/**
	 * <p>对字符串里的"/"号转义处理.</p>
	 * @param source 源对象
	 * @return 转义处理后的字符串
	 */
	public static final String escapeSlash(String source) {
		// Only the first '/' decides. If a backslash precedes it, the string is returned as is;
		// otherwise every '/' is escaped, e.g. "a/b" becomes "a\/b". A null source throws.
		int i = source.indexOf("/");

		if (i != -1) {
			if (i != 0
					&& source.charAt(i - 1) == '\\')
				return source;

			return source.replace("/", "\\/");

		} else {
			return source;
		}
	}
	
	/**
	 * <p>按操作类型格式化数字字符串，只处理 double，其他类型返回 null.</p>
	 * @param sourceValue 源数字字符串
	 * @param formatter 操作类型  
	 * @return 格式化处理后的字符串
	 */
	public static String formatNumericString(
			String sourceValue, String formatter) {
		DecimalFormat df = new DecimalFormat("0.00");

		String returnValue = null;
		// Double
		if (formatter.equalsIgnoreCase("double")) {
			 returnValue = df.format(Double.parseDouble(sourceValue));
		}

		return returnValue;
	}
	
	/**
	 * <p>格式化双精度数值成金额字符串，保留两位小数，四舍五入.</p>
	 * 
	 * @param money 双精度数值
	 * @return 金额字符串
	 */
	public static String formatMoney(double money) {

		// Half-up rounding applies to the exact binary value of the double, so 0.125 gives "0.13".
		BigDecimal bd = new BigDecimal(money);
		String value = bd.setScale(2, BigDecimal.ROUND_HALF_UP)
				.toString();

		return value;
	}
	
	/**
	 * <p>日期字符串格式化处理.</p>
	 * @param src 源日期
	 * @param pattern 转换的日期格式
	 * @return 转换后的日期字符串
	 */
	public static String formatDate(String src, String pattern) {
		String srcDate = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			// Empty, null or "null" input gives "". So does any parse or pattern failure, because
			// the catch swallows it.
			if (!"".equalsIgnoreCase(src) && src != null && !"null".equalsIgnoreCase(src)){
				// Dashes are turned into slashes before Date.parse reads the string.
				if (src.indexOf("-") >= 0) {
					src = src.replace("-", "/");
				}

				long lTime = Date.parse(src);
				srcDate = sdf.format(lTime);
			}
		} catch (Exception e) {
		}

		return srcDate;
	}
	
}
