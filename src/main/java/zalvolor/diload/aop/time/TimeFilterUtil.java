/*
 * Splits a comma-separated setting into parts, keeping commas inside braces.
 */
package zalvolor.diload.aop.time;

import java.util.ArrayList;
import java.util.List;

public class TimeFilterUtil {

	/**
	 * Null or "" gives an empty list. Braces stay in the parts, so "a,{b,c},d" gives a, {b,c} and
	 * d. A trailing comma adds no empty last part, so "a," gives only a.
	 */
	public static List<String> convertList(String value) {
		List<String> list = new ArrayList<String>();
		if (value == null || "".equals(value)) {
			return list;
		}
		char[] chars = value.toCharArray();
		StringBuilder sb = new StringBuilder();
		final char left = '{';
		final char right = '}';
		final char del = ',';
		boolean flg = false;
		for (int i = 0; i < chars.length; i++) {
			if (left == chars[i]) {
				flg = true;
			}
			if (right==chars[i]) {
				flg = false;
			}
			if (!flg) {
				//親カッコ内より外の時
				if (chars[i] == del) {
					list.add(sb.toString());
					sb.delete(0, sb.length());
					continue;
				}
			}
			
			sb.append(chars[i]);
			if (i == (chars.length -1)) {
				list.add(sb.toString());
			}
		}

		return list;
	}

}
