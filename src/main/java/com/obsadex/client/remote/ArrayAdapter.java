/*
 * Gson adapter that reads a JSON value into a List of one element class, accepting either a single
 * object or an array of objects. ArrayAdapterFactory supplies it for any List type whose type
 * argument is a plain class.
 */
package com.obsadex.client.remote;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public final class ArrayAdapter<T> extends TypeAdapter<List<T>> {

    private final Class<T> aClass;

    public static final class ArrayAdapterFactory implements TypeAdapterFactory {

        /**
         * Returns null for every other type, including a raw List or a List with a wildcard
         * argument, which tells Gson to use its other adapters.
         */
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            ArrayAdapter al = null;
            try {
                if (type.getRawType() == List.class && type.getType() instanceof ParameterizedType
                        && ((ParameterizedType) type.getType()).getActualTypeArguments()[0] instanceof Class) {
                    ParameterizedType listType = (ParameterizedType) type.getType();
                    Class realType = (Class) listType.getActualTypeArguments()[0];
                    ArrayAdapter<?> elementAdapter = new ArrayAdapter<>(realType);

                    return ((TypeAdapter<T>) elementAdapter);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return ((TypeAdapter<T>) al);
        }
    }

    public ArrayAdapter(Class<T> aClass) {
        this.aClass = aClass;
    }

    @Override
    public void write(JsonWriter out, List<T> value) throws IOException {

    }

    /**
     * A JSON object becomes a one-element list and an array becomes a list of its elements. Any
     * other value, such as null or a number, is skipped and gives an empty list. Elements are read
     * with a new default Gson, so adapters registered elsewhere do not apply to them.
     */
    @Override
    public List<T> read(JsonReader in) throws IOException {

        List<T> list = new ArrayList<>();
        Gson gson = new Gson();

        if (in.peek() == JsonToken.BEGIN_OBJECT) {

            list.add(gson.fromJson(in, aClass));

        } else if (in.peek() == JsonToken.BEGIN_ARRAY) {

            in.beginArray();

            while (in.hasNext()) {
                list.add(gson.fromJson(in, aClass));
            }
            in.endArray();
        } else {
            in.skipValue();
        }
        return list;
    }
}
