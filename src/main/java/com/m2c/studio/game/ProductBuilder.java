/*
 * Collects product parameters as short string codes in a map and builds them fluently, since each
 * setter returns this. toString hands the map to ParameterMaps.format, and toMap copies the
 * entries with a caller-given prefix on each key.
 */
package com.m2c.studio.game;

import com.google.android.gms.internal.ParameterMaps;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ProductBuilder {

    Map<String, String> params = new HashMap<>();

    public ProductBuilder() {
    }

    /**
     * The name must be non-null, but a null value is stored as given. Setting the same name again
     * replaces the earlier value.
     */
    private void putParam(String name, String value) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(name, "Name should be non-null");
        params.put(name, value);
    }

    @Override
    public final String toString() {
        return ParameterMaps.format(params);
    }

    public final ProductBuilder setId(String id) {
        putParam("id", id);
        return this;
    }

    public final ProductBuilder setName(String name) {
        putParam("nm", name);
        return this;
    }

    public final ProductBuilder setCreative(String creative) {
        putParam("cr", creative);
        return this;
    }

    /**
     * Unlike the other builder's int position, this one takes the string as given.
     */
    public final ProductBuilder setPosition(String position) {
        putParam("ps", position);
        return this;
    }

    /**
     * Builds a fresh map each time and leaves params unchanged. With prefix "x", the key "id"
     * becomes "xid".
     */
    public final Map<String, String> toMap(String prefix) {
        HashMap<String, String> map = new HashMap<>();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            map.put(prefix + entry.getKey(), entry.getValue());
        }

        return map;
    }

}
