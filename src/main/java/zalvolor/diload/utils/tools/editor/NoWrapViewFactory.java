/*
 * Builds the text views for the editor pane, letting paragraphs grow wider than the viewport when
 * NoWrapEditorKit.isWrap() is false, so lines scroll sideways instead of wrapping.
 */
package zalvolor.diload.utils.tools.editor;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * the views of NoWrapEditorKit: a line doesn't wrap unless NoWrapEditorKit.isWrap().
 */
public class NoWrapViewFactory implements ViewFactory {
	@Override
	public View create(Element elem) {
		String kind = elem.getName();
		if (AbstractDocument.ParagraphElementName.equals(kind)) {
			return new ParagraphView(elem) {
				@Override
				protected void layout(int width, int height) {
					// Laying out against Short.MAX_VALUE instead of the real width keeps each line
					// on a single row.
					super.layout(NoWrapEditorKit.isWrap() ? width : Short.MAX_VALUE, height);
				}
				@Override
				public float getMinimumSpan(int axis) {
					// Reporting the preferred span as the minimum stops the scroll pane from
					// squeezing the paragraph back to the viewport width.
					return NoWrapEditorKit.isWrap() ? super.getMinimumSpan(axis) : super.getPreferredSpan(axis);
				}
			};
		} else if (AbstractDocument.SectionElementName.equals(kind)) {
			// Sections stack their paragraphs vertically; any other element, such as a run of
			// text, is drawn as a plain label.
			return new BoxView(elem, View.Y_AXIS);
		}
		return new LabelView(elem);
	}
}
