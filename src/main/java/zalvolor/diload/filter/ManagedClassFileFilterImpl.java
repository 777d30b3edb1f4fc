/*
 * Name filter whose glob patterns come from the list an ArgAttribute carries; a name passes when
 * DILoadUtils.isMatch finds it matches the compiled matchers.
 */
package zalvolor.diload.filter;

import zalvolor.diload.ArgAttribute;
import zalvolor.diload.ManagedClassFileFilter;
import zalvolor.diload.utils.DILoadUtils;

import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.List;

/**
 * accepts a name that matches one of the include patterns.
 */
public class ManagedClassFileFilterImpl implements ManagedClassFileFilter
{
    /**
     * Starts empty, so every name is judged against no patterns until an attribute is set.
     */
    private List<PathMatcher> patterns = new ArrayList<PathMatcher>();

    public boolean accept(String name)
    {
        return DILoadUtils.isMatch(patterns, name);
    }

    @SuppressWarnings("unchecked")
    public void setArgAttribute(ArgAttribute arg)
    {
        // A null attribute keeps the current patterns in place.
        if (arg != null)
        {
            // The default value must be a List; anything else fails here with a
            // ClassCastException, and the cast does not check its elements.
            patterns = DILoadUtils.createMatchers((List<String>) arg
                    .getAttribute());
        }
    }
}
