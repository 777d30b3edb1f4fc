package zalvolor.diload.filter;

import zalvolor.diload.ArgAttribute;
import zalvolor.diload.UnManagedClassFileFilter;
import zalvolor.diload.utils.DILoadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * accepts a name that matches none of the exclude patterns.
 */
public class UnManagedClassFileFilterImpl implements UnManagedClassFileFilter
{
    private List<String> patterns = new ArrayList<String>();

    public boolean accept(String name)
    {
        return !DILoadUtils.isMatch(patterns, name);
    }

    @SuppressWarnings("unchecked")
    public void setArgAttribute(ArgAttribute arg)
    {
        if (arg != null)
        {
            patterns = (List<String>) arg.getAttribute();
        }
    }
}
