/*
 * A single accessor for the resource object; JarFileResource returns itself.
 */
package zalvolor.diload.utils.tools.editor;

public interface Resource {
	Resource getResource();
}
