/*
 * Replaces the bytecode of an already loaded class with the bytes read from a class file, using
 * the Instrumentation kept in InstrumentationFactory.
 */
package zalvolor.diload;

import zalvolor.diload.check.CodeChecker;
import zalvolor.diload.exception.RedefineClassesSupportedException;
import zalvolor.diload.exception.RedefineUnsupportedOperationException;
import zalvolor.diload.utils.DILoadUtils;

import java.lang.instrument.ClassDefinition;
import java.lang.instrument.Instrumentation;
import java.lang.instrument.UnmodifiableClassException;

public class Redifiner {

	/**
	 * redefine the class with the bytes of the class file.<br>
	 * a class file that holds unresolved compilation problems is skipped.
	 */
	public static void redefine(Class<?> c, String classFile) throws ClassNotFoundException {
		// Checked before anything else, so a file flagged by CodeChecker is only reported on
		// stderr and never handed to the JVM.
		if (CodeChecker.isError(classFile)) {
			System.err.println(classFile + Messages.getString("Redifiner.0")); //$NON-NLS-1$
			return;
		}
		Instrumentation inst = InstrumentationFactory.getInstrumentation();
		// Without JVM support for redefinition the call fails with a project exception instead of
		// returning quietly.
		if (!inst.isRedefineClassesSupported()) {
			throw new RedefineClassesSupportedException(Messages.getString("Redifiner.1")); //$NON-NLS-1$
		}
		try {
			// The whole file is read into memory and given as the new definition of c; the JVM
			// rejects changes it cannot apply.
			inst.redefineClasses(new ClassDefinition(c, DILoadUtils.loadByte(classFile)));
		} catch (UnsupportedOperationException | UnmodifiableClassException e) {
			// Both kinds of rejection are rethrown as one project exception whose message starts
			// with the class file path.
			throw new RedefineUnsupportedOperationException(classFile + " : " + e.getMessage());
		}
	}

}
