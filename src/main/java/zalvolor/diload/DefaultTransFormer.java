/*
 * Rewrites class bytes as the JVM loads or redefines them, so that methods picked by the
 * method-time settings log how long they ran. Each call reads the shared LoggingProperties,
 * filters on the package or the full class name, then has TimeMethodInstaller wrap each matching
 * method through Javassist.
 */
package zalvolor.diload;

import java.io.ByteArrayInputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.IllegalClassFormatException;
import java.security.ProtectionDomain;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.LoaderClassPath;
import zalvolor.diload.aop.time.LoggingProperties;
import zalvolor.diload.aop.time.TimeMethodInstaller;

public class DefaultTransFormer implements ClassFileTransformer {

	/**
	 * installs the method timing in the classes and methods that the
	 * method.time.* keys pick, when loaded and when redefined.
	 */
	@Override
	public byte[] transform(ClassLoader loader, String className,
			Class<?> classBeingRedefined, ProtectionDomain protectionDomain,
			byte[] classfileBuffer) throws IllegalClassFormatException {
		LoggingProperties lp = LoggingProperties.getInstance();
		// Returning null leaves the class bytes as they are.
		if (!lp.isEnable() || className == null) {
			return null;
		}
		String name = className.replace('/', '.');
		int dot = name.lastIndexOf('.');
		// A class with no dot in its name, such as "Foo", gets "" as its package name.
		String packageName = dot < 0 ? "" : name.substring(0, dot);
		if (!lp.getPackagelist().accept(packageName) && !lp.getClasslist().accept(name)) {
			return null;
		}
		try {
			// A fresh pool per call searches the system path, plus the loader's path so that
			// referenced types resolve.
			ClassPool pool = new ClassPool(true);
			if (loader != null) {
				pool.appendClassPath(new LoaderClassPath(loader));
			}
			CtClass cc = pool.makeClass(new ByteArrayInputStream(classfileBuffer));
			for (CtMethod method : cc.getDeclaredMethods()) {
				if (lp.getMethodlist().accept(method.getName())) {
					TimeMethodInstaller.install(cc, method.getName(), lp);
				}
			}
			byte[] b = cc.toBytecode();
			cc.detach();
			return b;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
