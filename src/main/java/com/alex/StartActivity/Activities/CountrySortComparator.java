package com.alex.StartActivity.Activities;

import java.text.Collator;
import java.util.Comparator;
import java.util.Map;

/**
 * Orders the country rows by name, as the language of the screen sorts them.
 */
class CountrySortComparator implements Comparator<Map<String, ?>> {
    final Collator collator;

    CountrySortComparator(MainMenuActivity activity) {
        collator = Collator.getInstance(activity.getResources().getConfiguration().locale);
    }

    @Override
    public int compare(Map<String, ?> a, Map<String, ?> b) {
        return collator.compare((String) a.get("text"), (String) b.get("text"));
    }
}
