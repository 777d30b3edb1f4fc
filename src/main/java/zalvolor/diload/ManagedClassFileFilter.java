package zalvolor.diload;

/**
 * include: a class file that this filter accepts is watched.
 */
public interface ManagedClassFileFilter extends ManagedFilter {

}
