/*
 * Tests that the agent argument string yields the bin folder and the pattern lists, and how the
 * include and exclude filters built from those lists answer.
 */
package zalvolor.diload.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import zalvolor.diload.argument.Argument;
import zalvolor.diload.argument.ArgumentBuilder;

public class ClassFileFilterImplTest {

	@Test
	public void theArgumentsGiveTheFoldersAndTheGlobPatterns() {
		String tmp = System.getProperty("java.io.tmpdir");
		// Semicolons separate the arguments; commas separate the patterns inside one argument.
		Argument arg = ArgumentBuilder.build("bin=" + tmp + ";exclude=Text*,{A,B}.class;include=Text.class");
		// The bin folder comes back with a trailing separator added.
		assertEquals(new File(tmp).getPath() + File.separator, arg.getArgAttribute("bin").getAttribute());

		ManagedClassFileFilterImpl include = new ManagedClassFileFilterImpl();
		include.setArgAttribute(arg.getArgAttribute("include"));
		UnManagedClassFileFilterImpl exclude = new UnManagedClassFileFilterImpl();
		exclude.setArgAttribute(arg.getArgAttribute("exclude"));
		assertTrue(include.accept("Text.class"));
		// Include holds only Text.class, so TextA.class is not taken back.
		assertFalse(include.accept("TextA.class"));
		// Exclude negates a match: TextA.class matches Text* and B.class matches {A,B}.class, so
		// both are refused, while C.class matches neither pattern and passes.
		assertFalse(exclude.accept("TextA.class"));
		assertFalse(exclude.accept("B.class"));
		assertTrue(exclude.accept("C.class"));
	}

	@Test
	public void withNoPatternsNothingIsIncludedAndNothingExcluded() {
		ManagedClassFileFilterImpl include = new ManagedClassFileFilterImpl();
		// With a null attribute, include accepts no name, and exclude, its negation, accepts every
		// name.
		include.setArgAttribute(null);
		UnManagedClassFileFilterImpl exclude = new UnManagedClassFileFilterImpl();
		exclude.setArgAttribute(null);
		assertFalse(include.accept("Text.class"));
		assertTrue(exclude.accept("Text.class"));
	}
}
