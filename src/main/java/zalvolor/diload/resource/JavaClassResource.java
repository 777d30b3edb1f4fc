/*
 * Plain holder for one watched class file: where it is, when it last changed, its name and the
 * loaded class it belongs to.
 */
package zalvolor.diload.resource;

import java.net.URL;

/**
 * a watched class file.
 */
public class JavaClassResource {

	private URL url;

	/**
	 * Boxed, so it stays null until a timestamp has been set.
	 */
	private Long lastModified;

	private String name;

	private Class<?> resourceClass;

	public URL getUrl() {
		return url;
	}

	public void setUrl(URL url) {
		this.url = url;
	}

	public Long getLastModified() {
		return lastModified;
	}

	public void setLastModified(Long lastModified) {
		this.lastModified = lastModified;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Class<?> getResourceClass() {
		return resourceClass;
	}

	public void setResourceClass(Class<?> resourceClass) {
		this.resourceClass = resourceClass;
	}

}
