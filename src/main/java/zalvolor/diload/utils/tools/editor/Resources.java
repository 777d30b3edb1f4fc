/*
 * A single accessor for the resources object; JarResources returns itself.
 */
package zalvolor.diload.utils.tools.editor;

public interface Resources {
	Resources getResources();
}
