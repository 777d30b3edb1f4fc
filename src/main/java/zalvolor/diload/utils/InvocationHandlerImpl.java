/*
 * Dynamic-proxy handler that forwards each call, with its arguments, to the wrapped target object
 * by reflection.
 */
package zalvolor.diload.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * invokes the called method on the object it holds.
 */
public class InvocationHandlerImpl implements InvocationHandler
{
    private Object target;

    public InvocationHandlerImpl(Object target)
    {
        this.target = target;
    }

    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable
    {
        // An exception thrown by the target arrives wrapped in InvocationTargetException, not as
        // originally thrown.
        return method.invoke(target, args);
    }
}
