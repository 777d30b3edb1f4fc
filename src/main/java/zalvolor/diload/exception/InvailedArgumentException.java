/*
 * Unchecked exception that carries only a caller-supplied message, with no cause.
 */
package zalvolor.diload.exception;

public class InvailedArgumentException extends RuntimeException
{
    private static final long serialVersionUID = 0L;

    public InvailedArgumentException(String args)
    {
        super(args);
    }
}
