/*
 * Interceptor contract with a single no-argument after() hook.
 */
package zalvolor.diload.aop;

public interface AfterMethodIntercepter extends MethodIntercepter {

	public void after();
	
}
