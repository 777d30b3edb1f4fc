/*
 * Declares two calls, hasToken and getToken, through which a token source is read.
 */
package zalvolor.diload;

public interface Tokenizer {

	public boolean hasToken();

	public String getToken();

}
