package zalvolor.diload.aop.time;

import zalvolor.diload.utils.DILoadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 対象パッケージ名のglobパターン。
 */
public class PackageList implements TimeFilter {

	private List<String> list = new ArrayList<String>();

	@Override
	public boolean accept(String source) {
		return DILoadUtils.isMatch(list, source);
	}

	@Override
	public void setFilterSentence(String value) {
		list = TimeFilterUtil.convertList(value);
	}

}
