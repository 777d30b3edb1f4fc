package zalvolor.diload.filter;

import zalvolor.diload.UnManagedClassFileFilter;

/**
 * accepts a name that matches none of the exclude patterns.
 */
public class UnManagedClassFileFilterImpl extends ManagedClassFileFilterImpl
        implements UnManagedClassFileFilter
{
    public boolean accept(String name)
    {
        return !super.accept(name);
    }
}
