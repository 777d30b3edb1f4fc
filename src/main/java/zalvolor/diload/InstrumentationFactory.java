package zalvolor.diload;

import java.lang.instrument.Instrumentation;

/**
 * holds the Instrumentation that the agent start hands it.
 */
public class InstrumentationFactory {

	private static Instrumentation instrumentation;

	public static Instrumentation getInstrumentation() {
		return instrumentation;
	}

	public static void setInstrumentation(Instrumentation instrumentation) {
		InstrumentationFactory.instrumentation = instrumentation;
	}

	/**
	 * @return every class loaded in this JVM.
	 */
	public static Class<?>[] getLoadedClass() {
		return instrumentation.getAllLoadedClasses();
	}

}
