/*
 * Mutable token record from the properties tokenizer: where it starts in the text, how many
 * characters it spans, its text, and whether it is a key, value or comment.
 */
package zalvolor.diload.utils.tools.editor;

/**
 * a key, a value or a comment of a properties text, and where it stands.
 */
public class StringToken implements Token {
	/**
	 * Offsets count document characters; the editor colours the range from startIndex to
	 * startIndex + length.
	 */
	private int startIndex;
	private int length;
	private String value;
	private PropertiesType propertiestype;

	public int getStartIndex() {
		return startIndex;
	}
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	@Override
	public Object getValue() {
		return value;
	}
	@Override
	public void setValue(String value) {
		this.value = value;
	}
	public PropertiesType getPropertiestype() {
		return propertiestype;
	}
	public void setPropertiestype(PropertiesType propertiestype) {
		this.propertiestype = propertiestype;
	}
}
