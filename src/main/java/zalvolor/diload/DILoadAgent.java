/*
 * Agent entry point that keeps the JVM's Instrumentation, registers a class transformer, and
 * starts a modification checker configured from the agent argument text.
 */
package zalvolor.diload;

import zalvolor.diload.check.AutoModifyChecker;

import java.lang.instrument.Instrumentation;

/**
 * the agent start: java -javaagent:diload.jar=ARGS
 */
public class DILoadAgent {

	public static void premain(String args, Instrumentation inst) {
		// Stored first because redefinition later reads the Instrumentation back from
		// InstrumentationFactory.
		InstrumentationFactory.setInstrumentation(inst);
		inst.addTransformer(new DefaultTransFormer());
		ModifyChecker checker = new AutoModifyChecker();
		checker.init(args);
		checker.start();
	}

}
