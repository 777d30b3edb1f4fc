/*
 * A mutable holder that pairs one JarEntry with that entry's bytes and a directory flag.
 * getResource returns the instance itself, so the object serves as its own Resource.
 */
package zalvolor.diload.utils.tools.editor;

import java.util.jar.JarEntry;

public class JarFileResource implements FileResource {
	/**
	 * JarWriter passes this same entry to putNextEntry, so its name and metadata carry over
	 * unchanged.
	 */
	private JarEntry jarentry;
	private byte[] data;
	private boolean isdirectory;
	
	public JarEntry getJarentry() {
		return jarentry;
	}
	public void setJarentry(JarEntry jarentry) {
		this.jarentry = jarentry;
	}
	@Override
	public byte[] getData() {
		return data;
	}
	@Override
	public void setData(byte[] data) {
		this.data = data;
	}
	@Override
	public boolean isIsdirectory() {
		return isdirectory;
	}
	@Override
	public void setIsdirectory(boolean isdirectory) {
		this.isdirectory = isdirectory;
	}
	@Override
	public Resource getResource() {
		return this;
	}	
}
