/*
 * Memberless base interface that the three interceptor interfaces extend.
 */
package zalvolor.diload.aop;

public interface MethodIntercepter {

}
