/*
 * Checker lifecycle: init takes the argument text, then start, stop and terminate control its
 * running.
 */
package zalvolor.diload;

public interface ModifyChecker {

	public void init(String args);

	public void start();

	public void stop();

	public void terminate();

}
