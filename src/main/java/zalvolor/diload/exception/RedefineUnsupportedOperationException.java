/*
 * Unchecked exception holding only a message string; it adds no fields or behaviour.
 */
package zalvolor.diload.exception;

public class RedefineUnsupportedOperationException extends RuntimeException
{
    private static final long serialVersionUID = 0L;
    public RedefineUnsupportedOperationException(String args)
    {
        super(args);
    }

}
