/*
 * Contract for a resource that carries raw bytes and a directory flag.
 */
package zalvolor.diload.utils.tools.editor;

public interface FileResource extends Resource {
	byte[] getData();
	void setData(byte[] data);
	boolean isIsdirectory();
	void setIsdirectory(boolean isdirectory);
}
