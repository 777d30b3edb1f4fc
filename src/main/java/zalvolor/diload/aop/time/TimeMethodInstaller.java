/*
 * Adds timing to a Javassist class method. The original method is renamed, and a copy keeping the
 * old name and signature calls it, measures the wall-clock milliseconds and logs them through the
 * JDK logger named after the class. install chooses between the logger's existing handlers and
 * installFile, which attaches one FileHandler that all instrumented classes share. The generated
 * code calls getFileHandler and the configured formatter by name, so both must resolve from the
 * target class's loader.
 */
package zalvolor.diload.aop.time;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.CtNewMethod;
import javassist.NotFoundException;

public class TimeMethodInstaller {

	/**
	 * 計測対象の全クラスが共有するFileHandler。
	 */
	private static FileHandler fileHandler;

	public static void install(CtClass cc, String mname, LoggingProperties lp) throws NotFoundException, CannotCompileException {
	
		// init fills only settings that are still empty, so repeat calls keep earlier values.
		lp.init();
		if (!lp.isEnable()) {
			return;
		}
		if (lp.isUseFile()) {
			installFile(cc, mname, lp);				
		}else {
			install(cc, mname);
		}
		
	}
	
	
	/**
	 * For int run() this renames the original to a free name such as run$internal0 and gives run
	 * the body: start time, int result = run$internal0($$), log "time= N ,ms.", return result. $$
	 * passes all the original arguments. getDeclaredMethod takes the first declared method with
	 * that name.
	 */
	public static void install(CtClass cc, String mname) throws NotFoundException, CannotCompileException {

		CtMethod mold = cc.getDeclaredMethod(mname);
		String nname = createMethodName(cc, mname);
		mold.setName(nname);
		// The copy is taken after the rename, so it gets mname while the original keeps nname;
		// setBody then replaces the copied body.
		CtMethod mnew = CtNewMethod.copy(mold, mname, cc, null);
		String type = mold.getReturnType().getName();
		StringBuilder body = new StringBuilder();
		body.append("{\n");
		body.append("long start$internal = System.currentTimeMillis();\n");
		
		// Void methods have no result to hold or return, so the result lines are added only for
		// other types.
		if (!"void".equals(type)) {
			body.append(type + " result = ");
		}
		// An exception from the original propagates before the log line is reached, so only calls
		// that return normally are timed.
		body.append(nname + "($$);\n");

		body.append("java.util.logging.Logger logger$internal = java.util.logging.Logger.getLogger(\""+cc.getName()+"\");");
		body.append("logger$internal.info(\"time= \" +\n (System.currentTimeMillis()-start$internal) + \" ,ms.\");\n");
		
		if (!"void".equals(type)) {
			body.append("return result;\n");
		}
		body.append("}");

		mnew.setBody(body.toString());

		cc.addMethod(mnew);
	}

	/**
	 * LoggingPropertiesの設定で動作を司る。<br>
	 * @param cc
	 * @param mname
	 * @param lp
	 * @throws NotFoundException
	 * @throws CannotCompileException
	 */
	public static void installFile(CtClass cc, String mname, LoggingProperties lp) throws NotFoundException, CannotCompileException {

		lp.init();//未設定項目をセットする
		CtMethod mold = cc.getDeclaredMethod(mname);
		String nname = createMethodName(cc, mname);
		mold.setName(nname);
		CtMethod mnew = CtNewMethod.copy(mold, mname, cc, null);
		String type = mold.getReturnType().getName();
		StringBuilder body = new StringBuilder();
		body.append("{\n");
		body.append("long start$internal = System.currentTimeMillis();\n");
		
		if (!"void".equals(type)) {
			body.append(type + " result = ");
		}
		body.append(nname + "($$);\n");

		// The try covers only the logging. A logging failure is printed and the result is still
		// returned.
		body.append("try{");
		body.append("java.util.logging.Logger logger$internal = java.util.logging.Logger.getLogger(\""+cc.getName()+"\");");
		body.append("java.util.logging.Handler[] f = logger$internal.getHandlers();");
		// A handler is added only while the class's logger has none, so the first timed call
		// attaches the shared handler and later calls reuse it.
		body.append("if (f.length == 0) {");
		// Settings are written into the source as text. Backslashes in the path are doubled for a
		// Java string literal, for example C:\logs\d.log becomes C:\\logs\\d.log. Limit and count
		// become int literals, and the formatter is created from its class name.
		body.append("java.util.logging.FileHandler filehandler$internal = zalvolor.diload.aop.time.TimeMethodInstaller.getFileHandler(\""+lp.getFilePath().replace("\\", "\\\\")+"\", "+lp.getLimit()+", "+lp.getCount()+", new "+lp.getFormatter()+"());");
		body.append("logger$internal.addHandler(filehandler$internal);");
		body.append("}"); 
		// Unlike install, this message has no "time=" prefix: for example " 12 ,ms.".
		body.append("logger$internal.info(\" \" +\n (System.currentTimeMillis()-start$internal) + \" ,ms.\");\n");
		body.append("}catch(java.lang.Exception e$internal){e$internal.printStackTrace();}");
		if (!"void".equals(type)) {
			body.append("return result;\n");
		}
		body.append("}");

		mnew.setBody(body.toString());

		cc.addMethod(mnew);
	}

	
	/**
	 * 計測対象クラスのloggerに共有のFileHandlerを返す。<br>
	 * 最初の呼び出しで生成する。
	 */
	public static synchronized FileHandler getFileHandler(String pattern, int limit, int count, Formatter formatter) throws IOException {
		if (fileHandler == null) {
			// append is true, so new records are added to existing files; limit is the byte size
			// per file and count the number of rotating files.
			fileHandler = new FileHandler(pattern, limit, count, true);
			fileHandler.setFormatter(formatter);
		}
		return fileHandler;
	}

	/**
	 * If mname$internal is already declared, that name is returned as is. Otherwise the search
	 * starts at mname$internal0 and appends the counter while the name is taken, so run yields
	 * run$internal0, then run$internal00, then run$internal001.
	 */
	public static String createMethodName(CtClass cc, String mname) {
		String name = mname+"$internal";
		try {
			cc.getDeclaredMethod(name);
			return name;
		} catch (NotFoundException e) {
		}
		CtMethod[] methods = cc.getDeclaredMethods();
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i < methods.length; i++) {
			map.put(methods[i].getName(), null);
		}
		int count = 0;
		name += count;
		while(map.containsKey(name)) {
			name += count++;
		}
		return name;
	}

}
