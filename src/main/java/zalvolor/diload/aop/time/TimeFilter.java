/*
 * Name-filter contract: setFilterSentence takes the configured text, and accept tests a name
 * against it.
 */
package zalvolor.diload.aop.time;

public interface TimeFilter {

	public boolean accept(String source);
	
	public void setFilterSentence(String value);
	
}
