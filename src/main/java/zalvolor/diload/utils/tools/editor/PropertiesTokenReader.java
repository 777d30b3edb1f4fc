/*
 * Splits properties text into highlighting tokens. read turns CRLF into LF, splitLineFeed cuts the
 * text into non-empty lines with their offsets, and getToken turns each line into KEY, VALUE or
 * COMMENT tokens with a start index and length. All offsets index the text after the CRLF
 * replacement.
 */
package zalvolor.diload.utils.tools.editor;

import java.util.ArrayList;
import java.util.List;

public class PropertiesTokenReader {
	/**
	 * Holds one line's text, its offset in the normalized text, and its length.
	 */
	class ReturnToken {
		private int startindex;
		private int length;
		private String token;

		ReturnToken(int startindex,
		int length,
		String token) {
			this.startindex = startindex;
			this.length = length;
			this.token = token;
		}

		public int getStartindex() {
			return startindex;
		}

		public void setStartindex(int startindex) {
			this.startindex = startindex;
		}

		public int getLength() {
			return length;
		}

		public void setLength(int length) {
			this.length = length;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}
	};
	
	public static List<StringToken> read(String text) {
		text = text.replace("\r\n", "\n");
		return getToken(splitLineFeed(text));	
	}
	
	private static List<ReturnToken> splitLineFeed(
			String text) {
		char[] chars = text.toCharArray();
		List<ReturnToken> returnTokens = new ArrayList<ReturnToken>();
		StringBuilder sb = new StringBuilder();
		int index = 0;
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '\n') {
				if (sb.length() > 0) {
					// ReturnToken is an inner class, so a new instance needs an enclosing
					// PropertiesTokenReader object.
					returnTokens.add(new PropertiesTokenReader().new ReturnToken(index,sb.toString().length(),sb.toString()));
					sb.delete(0, sb.length());
				}
				// The next line starts after the newline. Empty lines add no token but still
				// advance the offset: for a=1, newline, newline, b=2, the lines start at 0 and 5.
				index = i + 1;
			} else {
				sb.append(chars[i]);
				// A final line with no trailing newline is flushed here.
				if (i == chars.length - 1) {
					returnTokens.add(new PropertiesTokenReader().new ReturnToken(index,sb.toString().length(),sb.toString()));
					index = i;
				}
			}
		}
		return returnTokens;
	}
	
	private static List<StringToken> getToken(List<ReturnToken> returnTokens) {
		List<StringToken> tokens = new ArrayList<StringToken>();
		for(int i = 0; i < returnTokens.size(); i++) {
			ReturnToken returnToken = returnTokens.get(i);
			String text = returnToken.getToken();
			// Only the first = splits the line, so a=b=c gives key a and value b=c. Key and value
			// are not trimmed, so spaces count toward their lengths.
			int index = text.indexOf("=");
			// A line beginning with = has index 0, so it falls to the else branch and becomes one
			// whole-line token.
			if (index > 0) {
				// A comment that contains = still becomes one COMMENT token covering the whole
				// line.
				if (text.trim().startsWith("#")) {
					StringToken stringToken = new StringToken();
					stringToken.setStartIndex(returnToken.startindex);
					stringToken.setLength(text.length());
					stringToken.setValue(text);
					stringToken.setPropertiestype(PropertiesType.COMMENT);
					tokens.add(stringToken);
				} else {			
					String key = text.substring(0, index);
					String value = text.substring(index + 1);
					StringToken stringToken = new StringToken();
					stringToken.setStartIndex(returnToken.startindex);
					stringToken.setLength(key.length());
					stringToken.setValue(key);
					stringToken.setPropertiestype(PropertiesType.KEY);
					tokens.add(stringToken);
					stringToken = new StringToken();
					// The +1 skips the = sign. Example: a line at offset 10 reading ab=cd gives a
					// KEY at 10 with length 2 and a VALUE at 13 with length 2.
					stringToken.setStartIndex(returnToken.startindex + key.length() + 1);
					stringToken.setLength(value.length());
					stringToken.setValue(value);
					stringToken.setPropertiestype(PropertiesType.VALUE);
					tokens.add(stringToken);
				}
			} else {
				String key = text;
				StringToken stringToken = new StringToken();
				stringToken.setStartIndex(returnToken.startindex);
				stringToken.setLength(key.length());
				stringToken.setValue(key);
				// A line with no = is a comment if it starts with # after trimming, and otherwise
				// a bare key.
				if (key.trim().startsWith("#")) {
					stringToken.setPropertiestype(PropertiesType.COMMENT);
				} else {
					stringToken.setPropertiestype(PropertiesType.KEY);
				}
				tokens.add(stringToken);
			}
		}
		return tokens;
	}
}
