/*
 * Names the configuration keys that LoggingProperties reads. The method.time.* keys give the
 * switches and the target package, class and method lists. The java.util.logging.FileHandler.*
 * keys give the log file pattern, size limit, file count and formatter.
 */
package zalvolor.diload.aop.time;

public class LoggingKey {

	public static final String ENABLE_PACKAGE = "method.time.target.package";
	
	public static final String ENABLE_CLASS = "method.time.target.class";
	
	/**
	 * Its value filters method names, as the target.* keys do for packages and classes.
	 */
	public static final String ENABLE_METHOD = "method.time.filter";
	
	public static final String ENABLE = "method.time.enable";
	
	public static final String USE_FILE = "method.time.useFile";

	public static final String FILE_PATH = "java.util.logging.FileHandler.pattern";

	public static final String LIMIT = "java.util.logging.FileHandler.limit";

	public static final String COUNT = "java.util.logging.FileHandler.count";

	public static final String FORMATTER = "java.util.logging.FileHandler.formatter";
	
	
}
