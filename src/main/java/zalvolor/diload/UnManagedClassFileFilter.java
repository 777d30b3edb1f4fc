package zalvolor.diload;

/**
 * exclude: a class file that this filter refuses is not watched.
 */
public interface UnManagedClassFileFilter extends ManagedFilter {

}
