/*
 * A token value that is set from a String but read back as an Object.
 */
package zalvolor.diload.utils.tools.editor;

public interface Token {
	Object getValue();
	void setValue(String value);
}
