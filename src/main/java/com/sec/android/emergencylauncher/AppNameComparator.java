package com.sec.android.emergencylauncher;

import java.io.Serializable;
import java.util.Comparator;

class AppNameComparator
        implements Serializable, Comparator
{

    /**
     * Only the text before the first ":" is compared, so "Maps:a" and "Maps:b" compare equal.
     */
    public int compareLabels(String s, String s1)
    {
        String s2 = s.split(":")[0];
        String s3 = s1.split(":")[0];
        return AppController.collator.compare(s2, s3);
    }

    @Override
    public int compare(Object obj, Object obj1)
    {
        return compareLabels((String)obj, (String)obj1);
    }
}
