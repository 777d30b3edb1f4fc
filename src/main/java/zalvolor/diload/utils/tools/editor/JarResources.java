/*
 * Holds a jar's manifest and its entries keyed by name. JarReader fills it and JarWriter consumes
 * it. getResources returns the object itself.
 */
package zalvolor.diload.utils.tools.editor;

import java.util.Map;
import java.util.jar.Manifest;

public class JarResources implements Resources {
	/**
	 * JarReader stores a HashMap here, so the entries keep no archive order.
	 */
	private Map<String,JarFileResource> fileresources;
	private Manifest manifest; 
	
	public Map<String, JarFileResource> getFileresources() {
		return fileresources;
	}
	public void setFileresources(Map<String, JarFileResource> fileresources) {
		this.fileresources = fileresources;
	}
	public Manifest getManifest() {
		return manifest;
	}
	public void setManifest(Manifest manifest) {
		this.manifest = manifest;
	}
	@Override
	public Resources getResources() {
		return this;
	}	
}
