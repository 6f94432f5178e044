package com.velrivik.tsmart.cloud.entity;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.util.Observable;

/**
 * Gson adapter of entities that extend java.util.Observable: their own fields are read and written
 * as usual, the listener state (Observable's fields, the TBObserver list) is left out, so no field
 * of java.util has to be opened by reflection.
 */
public class ObservableFieldsExcluded implements TypeAdapterFactory {
    private static final Gson INNER = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaringClass() == Observable.class || f.getDeclaredClass() == java.util.List.class
                    && f.getName().equals("mTBObservers");
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // This factory is not registered with INNER, so the delegate skips the @JsonAdapter lookup
        // and is the reflective adapter.
        return INNER.getDelegateAdapter(this, type);
    }
}
