/*
 * Interceptor with before() returning an Object and after(Object result).
 */
package zalvolor.diload.aop;

public interface AroundMethodIntercepter extends MethodIntercepter {


	public Object before();
	
	public void after(Object result);
	
}
