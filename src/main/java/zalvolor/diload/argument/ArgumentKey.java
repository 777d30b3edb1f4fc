package zalvolor.diload.argument;

/**
 * the argument key interface.
 */
public interface ArgumentKey {
	
	/**
	 * for class bin.
	 * bin{path}
	 */
	public static final String BIN = "bin";
	
	/**
	 * for class source.
	 * src{path}
	 */
	public static final String SRC = "src";
	
	/**
	 * for class library.
	 * lib{path}
	 */
	public static final String LIB = "lib";
	
	/**
	 * for the include patterns.
	 * include{pattern}
	 */
	public static final String INCLUDE = "include";
	
	/**
	 * for the exclude patterns.
	 * exclude{pattern}
	 */
	public static final String EXCLUDE = "exclude";
	
	/**
	 * for the container library.
	 * container.lib{path}
	 */
	public static final String CONTAINER_LIB = "container.lib";

}
