/*
 * The three kinds a properties token can be: key, value or comment.
 */
package zalvolor.diload.utils.tools.editor;

public enum PropertiesType {
	KEY,
	VALUE,
	COMMENT,
}
