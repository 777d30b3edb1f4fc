/*
 * Unchecked exception holding only a message string; it adds no fields or behaviour.
 */
package zalvolor.diload.exception;

public class RedefineClassesSupportedException extends RuntimeException
{
    private static final long serialVersionUID = 0L;
    public RedefineClassesSupportedException(String args)
    {
        super(args);
    }

}
