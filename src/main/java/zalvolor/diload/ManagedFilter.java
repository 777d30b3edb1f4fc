/*
 * Name filter that is given an ArgAttribute for its settings and then asked whether each name is
 * accepted.
 */
package zalvolor.diload;

public interface ManagedFilter {

	public boolean accept(String name);

	public void setArgAttribute(ArgAttribute arg);

}
