/*
 * Package-name filter: a sentence of glob patterns is split into a list and compiled to path
 * matchers, and a name is accepted when DILoadUtils.isMatch finds it matches that list.
 */
package zalvolor.diload.aop.time;

import zalvolor.diload.utils.DILoadUtils;

import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.List;

/**
 * 対象パッケージ名のglobパターン。
 */
public class PackageList implements TimeFilter {

	private List<PathMatcher> list = new ArrayList<PathMatcher>();

	@Override
	public boolean accept(String source) {
		return DILoadUtils.isMatch(list, source);
	}

	@Override
	public void setFilterSentence(String value) {
		// Replaces the whole pattern list rather than adding to it.
		list = DILoadUtils.createMatchers(TimeFilterUtil.convertList(value));
	}

}
