/*
 * Orders string keys with the locale-aware AppController.collator, comparing only the text before
 * the first colon. For example, "Maps:a" and "Maps:b" compare as equal.
 */
package com.sec.android.emergencylauncher;

import java.io.Serializable;
import java.util.Comparator;

class AppNameComparator
        implements Serializable, Comparator
{

    public int compareLabels(String label, String otherLabel)
    {
        String name = label.split(":")[0];
        String otherName = otherLabel.split(":")[0];
        return AppController.collator.compare(name, otherName);
    }

    @Override
    public int compare(Object key, Object otherKey)
    {
        return compareLabels((String)key, (String)otherKey);
    }
}
