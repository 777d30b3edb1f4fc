/*
 * Unit tests for the glob lists that pick timed classes and methods, and for the transformer
 * leaving classes alone when timing is not enabled.
 */
package zalvolor.diload.aop.time;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.junit.Test;

import zalvolor.diload.DefaultTransFormer;

public class TimeFilterTest {

	@Test
	public void aListAcceptsWhatOneOfItsGlobPatternsMatches() {
		TimeFilter list = new PackageList();
		// Commas separate glob patterns, and braces give alternatives, so this accepts "app" and
		// anything under com.a or com.b.
		list.setFilterSentence("app,com.{a,b}.*");
		assertTrue(list.accept("app"));
		assertTrue(list.accept("com.b.c"));
		// A pattern must match the whole name: "app" does not accept "application".
		assertFalse(list.accept("application"));
		assertFalse(list.accept("com.c.d"));
		// An empty sentence accepts nothing.
		list.setFilterSentence("");
		assertFalse(list.accept("app"));
	}

	@Test
	public void withTimingNotEnabledNoClassIsChanged() throws Exception {
		// the shipped config: method.time.enable is empty
		LoggingProperties lp = LoggingProperties.getInstance();
		assertFalse(lp.isEnable());
		assertTrue(lp.getFilePath().endsWith("diload.log"));
		InputStream in = TimeFilterTest.class.getResourceAsStream("TimeFilterTest.class");
		// A null result from transform means the class bytes stay unchanged.
		assertNull(new DefaultTransFormer().transform(getClass().getClassLoader(),
				"zalvolor/diload/aop/time/TimeFilterTest", null, null, in.readAllBytes()));
	}
}
