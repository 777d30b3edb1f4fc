/*
 * Holds one lib path string, empty until set. Both getAttribute forms return it and ignore any
 * key, and getType reports String.
 */
package zalvolor.diload.argument;

import zalvolor.diload.ArgAttribute;

public class ArgLib implements ArgAttribute{
	private String arg = "";
	@Override
	public Object getAttribute(String key) {
		return arg;
	}

	@Override
	public Object getAttribute() {
		return arg;
	}

	@Override
	public Class<?> getType() {
		return String.class;
	}

	public String getArg() {
		return arg;
	}

	public void setArg(String arg) {
		this.arg = arg;
	}

}
