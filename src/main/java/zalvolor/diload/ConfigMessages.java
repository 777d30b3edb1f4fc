package zalvolor.diload;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * the values of the config file zalvolor/diload/config.properties.
 */
public class ConfigMessages {
	private static final String BUNDLE_NAME = "zalvolor.diload.config"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private ConfigMessages() {
	}

	/**
	 * @return the value, or "" when the key is missing.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return "";
		}
	}
}
