/*
 * Unchecked message-only exception, separate from java.lang.IllegalArgumentException despite
 * sharing its simple name.
 */
package zalvolor.diload.exception;

public class IllegalArgumentException extends RuntimeException
{
    private static final long serialVersionUID = 0L;
    
    public IllegalArgumentException(String args)
    {
        super(args);
    }
}
