/*
 * Wraps a lazily created Android Bundle of string values, exposing lookup, removal, size, key
 * iteration and a copy into a HashMap.
 */
package com.log;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Extras implements Iterable<String> {

    private Bundle bundle;


    public String getString(String key) {
        return getBundle().getString(key);
    }

    /**
     * Creates the bundle on first use, so callers never see it as null.
     */
    private Bundle getBundle() {
        if (bundle == null)
            bundle = new Bundle();

        return bundle;
    }


    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();

        for (String key : getBundle().keySet()) {
            map.put(key, bundle.getString(key));
        }

        return map;
    }


    /**
     * Checks the field directly so asking for the size does not allocate an empty bundle.
     */
    public int size() {
        if (bundle == null) return 0;
        return bundle.size();
    }


    public void remove(String key) {
        getBundle().remove(key);
    }


    @Override
    public Iterator<String> iterator() {
        return getBundle().keySet().iterator();
    }
}
