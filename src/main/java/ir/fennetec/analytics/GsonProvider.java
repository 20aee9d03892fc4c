/*
 * Supplies one lazily built, shared Gson whose byte arrays are written as single-line Base64
 * strings rather than Gson's default JSON number arrays.
 */
package ir.fennetec.analytics;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class GsonProvider {

    private static final Object lock = new Object();
    private static Gson gsonInstance = null;

    public static Gson getGson() {
        // The first check skips locking once the instance exists. The second check stops two
        // threads that both saw null from each building one.
        if (gsonInstance == null) {
            synchronized (lock) {
                if (gsonInstance == null) {
                    GsonBuilder builder = new GsonBuilder();
                    // A type hierarchy adapter for byte[] makes every byte array field use the
                    // Base64 form.
                    gsonInstance = builder.registerTypeHierarchyAdapter(byte[].class, new ByteArrayAdapter()).create();
                }
            }
        }
        return gsonInstance;
    }

    // Writes byte arrays as Base64 strings and reads them back.
    private static class ByteArrayAdapter implements JsonSerializer<byte[]>,
            JsonDeserializer<byte[]> {
        @Override
        public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // NO_WRAP keeps the text on one line. The bytes {1, 2, 3} encode as "AQID" and decode
            // back the same way.
            return Base64.decode(json.getAsString(), Base64.NO_WRAP);
        }

        @Override
        public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP));
        }
    }
}
