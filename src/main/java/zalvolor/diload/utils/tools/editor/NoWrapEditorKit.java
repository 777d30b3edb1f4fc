/*
 * A styled editor kit whose view factory is a NoWrapViewFactory, created on the first request and
 * then reused. The wrap flag is static, so every instance shares it.
 */
package zalvolor.diload.utils.tools.editor;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

public class NoWrapEditorKit extends StyledEditorKit {
	private static final long serialVersionUID = 640592973594283047L;
	private static boolean wrap = false;
	private ViewFactory vf = null;

	@Override
	public ViewFactory getViewFactory() {
		if (vf == null) {
			vf = new NoWrapViewFactory();
		}
		return vf;
	}

	public static boolean isWrap() {
		return wrap;
	}

	public static void setWrap(boolean wrap) {
		NoWrapEditorKit.wrap = wrap;
	}
}
