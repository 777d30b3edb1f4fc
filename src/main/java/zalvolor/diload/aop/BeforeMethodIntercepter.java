/*
 * Interceptor contract with a single no-argument before() hook.
 */
package zalvolor.diload.aop;

public interface BeforeMethodIntercepter extends MethodIntercepter {
	
	public void before();

}
