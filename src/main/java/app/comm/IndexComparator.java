/*
 * Orders Named items by their index in the adapter's full items list, so sorting restores list
 * order. Items not in the list get -1 and sort first.
 */
package app.comm;

import java.util.Comparator;

import app.search.Named;

public class IndexComparator implements Comparator
{
    public final MultiChoiceAdapter adapter;

    public IndexComparator(MultiChoiceAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        Named n1 = (Named) o1;
        Named n2 = (Named) o2;

        int i1 = adapter.items.indexOf(n1);
        int i2 = adapter.items.indexOf(n2);

        if (i1 < i2)
            return -1;
        else if (i1 == i2)
            return 0;
        else
            return 1;
    }
}
