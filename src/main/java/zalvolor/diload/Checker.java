/*
 * Declares a single yes-or-no check on a file name, isCheck.
 */
package zalvolor.diload;

public interface Checker {

	public boolean isCheck(String fileName);

}
