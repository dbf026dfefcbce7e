/*
 * Collects event parameters as short string codes in a map and builds them fluently, since each
 * setter returns this. toString hands the map to ParameterMaps.format, and toMap copies the
 * entries with a caller-given prefix on each key.
 */
package com.m2c.studio.game;

import com.google.android.gms.internal.ParameterMaps;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class EventBuilder {

    Map<String, String> params = new HashMap<>();

    public EventBuilder() {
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

    public final EventBuilder setPrice(double price) {
        putParam("pr", Double.toString(price));
        return this;
    }

    public final EventBuilder setPosition(int position) {
        putParam("ps", Integer.toString(position));
        return this;
    }

    public final EventBuilder setCustomDimension(int index, int value) {
        // Keys for custom dimensions and texts come from ParameterNames, based on the index.
        // Numbers are stored in their decimal string form.
        putParam(com.google.android.gms.analytics.ParameterNames.customDimension(index), Integer.toString(value));
        return this;
    }

    public final EventBuilder setCustomText(int index, String text) {
        putParam(com.google.android.gms.analytics.ParameterNames.customText(index), text);
        return this;
    }

    public final EventBuilder setId(String id) {
        putParam("id", id);
        return this;
    }

    public final EventBuilder setQuantity(int quantity) {
        putParam("qt", Integer.toString(quantity));
        return this;
    }

    public final EventBuilder setName(String name) {
        putParam("nm", name);
        return this;
    }

    public final EventBuilder setBrand(String brand) {
        putParam("br", brand);
        return this;
    }

    public final EventBuilder setCategory(String category) {
        putParam("ca", category);
        return this;
    }

    public final EventBuilder setVariant(String variant) {
        putParam("va", variant);
        return this;
    }

    public final EventBuilder setCouponCode(String couponCode) {
        putParam("cc", couponCode);
        return this;
    }

    /**
     * Builds a fresh map each time and leaves params unchanged. With prefix "x", the key "nm"
     * becomes "xnm".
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
