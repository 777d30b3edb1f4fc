/*
 * Source of configured values: a value looked up by key, a default value, and the type of that
 * value.
 */
package zalvolor.diload;

public interface ArgAttribute {

	public Object getAttribute(String key);

	public Object getAttribute();

	public Class<?> getType();

}
