/*
 * Formats each log record as one comma-separated line: the level with a colon, date and time,
 * source class, source method, message, then any stack trace. LoggingProperties names this class
 * as the default formatter for the timing log file. format is synchronized because every call
 * reuses one Date, one argument array and one MessageFormat.
 */
package zalvolor.diload.aop.time;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class TimeFormatter extends Formatter {

	Date dat = new Date();
	private final static String format = "{0,date} {0,time}";
	private MessageFormat formatter;
	private Object args[] = new Object[1];

	// Line separator string.  This is the value of the line.separator
	// property at the moment that the TimeFormatter was created.
	private String lineSeparator = AccessController.doPrivileged(
			new PrivilegedAction<String>() {
				@Override
				public String run() {
					return System.getProperty("line.separator");
				}
			}
			);

	/**
	 * Format the given LogRecord.
	 * @param record the log record to be formatted.
	 * @return a formatted log record
	 */
	@Override
	public synchronized String format(LogRecord record) {
		StringBuffer csvbuf = new StringBuffer();
		String message;
		dat.setTime(record.getMillis());
		args[0] = dat;

		StringBuffer text = new StringBuffer();
		// The MessageFormat is built on first use and kept for later records.
		if (formatter == null) {
			formatter = new MessageFormat(format);
		}
		formatter.format(args, text, null);

		// For a timing record the line looks like "INFO:,<date> <time>,pkg.Foo,run, 12 ,ms.".
		csvbuf.append(record.getLevel().getLocalizedName());
		csvbuf.append(":,");
		csvbuf.append(text);
		csvbuf.append(",");
		if (record.getSourceClassName() != null) {
			csvbuf.append(record.getSourceClassName());
		} else {
			// Without a source class, the logger name marked [className:None] takes its place.
			csvbuf.append(record.getLoggerName() + "[className:None]");
		}
		if (record.getSourceMethodName() != null) {
			csvbuf.append(",");
			csvbuf.append(record.getSourceMethodName());
			csvbuf.append(",");
		} else {
			csvbuf.append(",");
			csvbuf.append("[methodName:None]");
			csvbuf.append(",");
		}
		message = formatMessage(record);
		csvbuf.append(message);
		csvbuf.append(lineSeparator);
		// A thrown exception's stack trace follows the line; if printing it fails, the line is
		// returned without it.
		if (record.getThrown() != null) {
			try {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				record.getThrown().printStackTrace(pw);
				pw.close();
				csvbuf.append(sw.toString());
			} catch (Exception ex) {
			}
		}
		return csvbuf.toString();
	}
}
