/*
 * Tests three DILoadUtils helpers: a class name derived from a class file URL and its roots,
 * static fields set to null, and the running Java version.
 */
package zalvolor.diload.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URL;

import org.junit.Test;

public class DILoadUtilsTest {

	static class Holder {
		static Holder reference = new Holder();
	}

	@Test
	public void aClassNameIsTakenFromTheRootThatHoldsItsFile() throws Exception {
		URL[] roots = { new URL("file:/work/bin/"), new URL("file:/work/other/") };
		// The root prefix and ".class" are dropped and slashes become dots, so app/Text.class
		// under file:/work/bin/ gives app.Text.
		assertEquals("app.Text", DILoadUtils.getPackageName(roots, new URL("file:/work/bin/app/Text.class")));
		assertEquals("app.Other", DILoadUtils.getPackageName(roots, new URL("file:/work/other/app/Other.class")));
	}

	@Test
	public void staticReferencesAreCleared() {
		// After the call the static field of Holder reads null.
		DILoadUtils.crearStaticReference(Holder.class);
		assertNull(Holder.reference);
	}

	@Test
	public void theJavaVersionIsTheRunningOne() {
		// For example a specification version of "17" must give 17.
		assertEquals(Integer.parseInt(System.getProperty("java.specification.version")), DILoadUtils.getJavaVersion());
	}
}
