/*
 * Holds the method-timing settings in one lazily created instance. getInstance reads every key
 * through ConfigMessages, wraps the three target lists in package, class and method filters, and
 * then has init fill empty log-file settings with defaults. The transformer and
 * TimeMethodInstaller only read values, because every setter is private.
 */
package zalvolor.diload.aop.time;

import zalvolor.diload.ConfigMessages;

import java.io.File;

public class LoggingProperties {

	/**
	 * Set by the first getInstance call and returned by every later one.
	 */
	private static LoggingProperties instance;

	private LoggingProperties() {
	}
	
	private boolean enable = false;//有効化defaultはfalse
	
	private boolean usefile = false;//logファイルに出力
	
	private String formatter = "";//contentの編集
	
	private String filePath = "";//logファイルの配置場所
	
	private String limit = "";//最大サイズ
	
	private String count = "";//ログファイル本数
	
	private TimeFilter packagelist;

	private TimeFilter classlist;

	private TimeFilter methodlist;

	/**
	 * Only empty strings are replaced, so a null value stays null and repeat calls keep earlier
	 * values. For example, a user.home of /home/u lacks a trailing separator and becomes
	 * /home/u/diload.log.
	 */
	public void init() {
		if ("".equals(formatter)) {
			formatter = "zalvolor.diload.aop.time.TimeFormatter";
		}
		if ("".equals(limit)) {
			limit = "1000";
		}
		if ("".equals(count)) {
			count = "3";
		}
		if ("".equals(filePath)) {
			String home = System.getProperty("user.home");
			if (!home.endsWith(File.separator)) {
				home = home + File.separator;
			}
			filePath = home+"diload.log";
		}
	}


	public String getFormatter() {
		return formatter;
	}

	private void setFormatter(String formatter) {
		this.formatter = formatter;
	}

	public String getFilePath() {
		return filePath;
	}

	private void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getLimit() {
		return limit;
	}

	private void setLimit(String limit) {
		this.limit = limit;
	}

	public String getCount() {
		return count;
	}

	private void setCount(String count) {
		this.count = count;
	}

	public static LoggingProperties getInstance() {
		if (instance != null) {
			return instance;
		}
		// instance must be assigned before createProperties runs, because that method writes
		// instance's fields directly.
		instance = new LoggingProperties();
		createProperties();
		instance.init();
		return instance;
	}

	private static void createProperties() {
		
		String value;
		
		value = ConfigMessages.getString(LoggingKey.ENABLE);
		// Only exactly "true" or "TRUE" turns timing on; "True" or a missing key leaves it false.
		if ("true".equals(value) || "TRUE".equals(value)) {
			instance.enable = true;
		}
		
		value = ConfigMessages.getString(LoggingKey.USE_FILE);
		if ("true".equals(value) || "TRUE".equals(value)) {
			instance.usefile = true;
		}
		
		value = ConfigMessages.getString(LoggingKey.COUNT);
		instance.setCount(value);

		value = ConfigMessages.getString(LoggingKey.FILE_PATH);
		instance.setFilePath(value);

		value = ConfigMessages.getString(LoggingKey.LIMIT);
		instance.setLimit(value);

		value = ConfigMessages.getString(LoggingKey.FORMATTER);
		instance.setFormatter(value);

		value = ConfigMessages.getString(LoggingKey.ENABLE_PACKAGE);
		instance.setPackagelist(value);

		value = ConfigMessages.getString(LoggingKey.ENABLE_CLASS);
		instance.setClasslist(value);

		value = ConfigMessages.getString(LoggingKey.ENABLE_METHOD);
		instance.setMethodlist(value);

	}

	public boolean isEnable() {
		return enable;
	}
	
	public boolean isUseFile() {
		return usefile;
	}


	public TimeFilter getPackagelist() {
		return packagelist;
	}

	private void setPackagelist(String packagelist) {
		// The raw key text goes into a new PackageList, which decides what accept matches.
		this.packagelist = new PackageList();
		this.packagelist.setFilterSentence(packagelist);
	}

	public TimeFilter getClasslist() {
		return classlist;
	}

	private void setClasslist(String classlist) {
		this.classlist = new ClassList();
		this.classlist.setFilterSentence(classlist);
	}

	public TimeFilter getMethodlist() {
		return methodlist;
	}

	private void setMethodlist(String methodlist) {
		this.methodlist = new MethodList();
		this.methodlist.setFilterSentence(methodlist);
	}

}
