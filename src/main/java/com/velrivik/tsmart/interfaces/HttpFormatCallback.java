package com.velrivik.tsmart.interfaces;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.velrivik.lib.httplib.base.HttpCallback;
import com.velrivik.lib.httplib.http.IHttpBaseTask;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses the envelope {status, message, timestamp, data}; status 0 hands data, converted to T,
 * to onSuccess, any other status goes to onFailure with the status and the message. T is read
 * from the type arguments of the subclass chain, so instances must be subclasses that fix T,
 * for example new HttpFormatCallback<TBUser>() {}.
 */
public abstract class HttpFormatCallback<T> implements HttpCallback {
    private static final Gson GSON = new Gson();
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void onFormatData(IHttpBaseTask task, String data) {
        JsonObject envelope;
        try {
            JsonElement element = JsonParser.parseString(data);
            if (!element.isJsonObject()) {
                onFailure(task, HttpBaseParam.ERROR_DATA_FORMAT, "not a json object: " + data);
                return;
            }
            envelope = element.getAsJsonObject();
        } catch (JsonSyntaxException | IllegalStateException e) {
            onFailure(task, HttpBaseParam.ERROR_DATA_FORMAT, e.toString());
            return;
        }
        int status = intOf(envelope, "status", -1);
        String message = stringOf(envelope, "message");
        JsonElement ts = envelope.get("timestamp");
        timestamp = ts != null && ts.isJsonPrimitive() ? ts.getAsLong() : 0;
        if (status != HttpBaseParam.STATUS_SUCCESS) {
            checkSessionStatus(status, message);
            onFailure(task, status, message);
            return;
        }
        T result;
        try {
            result = convert(envelope.get("data"), resolveType());
        } catch (RuntimeException e) {
            onFailure(task, HttpBaseParam.ERROR_DATA_FORMAT, e.toString());
            return;
        }
        onSuccess(task, result);
    }

    /**
     * Hands a kicked-out status to the AccountKickCallback of the user service, and renews the
     * access token on an invalid-token status.
     */
    public static void checkSessionStatus(int status, String message) {
        ITSmartUser user = TSmartApi.TSmartUser();
        if (status == HttpBaseParam.STATUS_ACCOUNT_KICKED) {
            if (user instanceof com.velrivik.tsmart.cloud.TSmartUser) {
                ((com.velrivik.tsmart.cloud.TSmartUser) user).onAccountKick(status, message);
            }
        } else if (status == HttpBaseParam.STATUS_TOKEN_INVALID && user != null) {
            user.refreshToken();
        }
    }

    /**
     * The converted data of a successful answer. Kotlin subclasses may declare t and task nullable
     * or not (this is the only declaration); the default hands the result to onSuccessResult, so
     * an override that calls super keeps the behaviour of its base class.
     */
    public void onSuccess(IHttpBaseTask task, T t) {
        onSuccessResult(task, t);
    }

    /**
     * A failed request or a status other than 0; by default handed to onFailureResult.
     */
    @Override
    public void onFailure(IHttpBaseTask task, int code, String msg) {
        onFailureResult(task, code, msg);
    }

    /**
     * What a callback class does with a success when a subclass does not replace onSuccess.
     */
    protected void onSuccessResult(IHttpBaseTask task, T t) {
    }

    /**
     * What a callback class does with a failure when a subclass does not replace onFailure.
     */
    protected void onFailureResult(IHttpBaseTask task, int code, String msg) {
    }

    @SuppressWarnings("unchecked")
    private T convert(JsonElement data, Type type) {
        Class<?> raw = rawType(type);
        if (data == null || data.isJsonNull()) {
            // Empty answers of container types are handed on empty, not null.
            if (raw == JsonObject.class) {
                return (T) new JsonObject();
            } else if (raw == String.class) {
                return (T) "";
            } else if (raw != null && Collection.class.isAssignableFrom(raw)) {
                return (T) new ArrayList<>();
            }
            return null;
        }
        if (raw == String.class) {
            return (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        return GSON.fromJson(data, type);
    }

    private static int intOf(JsonObject object, String name, int def) {
        JsonElement element = object.get(name);
        try {
            return element != null && element.isJsonPrimitive() ? element.getAsInt() : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String stringOf(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : "";
    }

    /**
     * Walks from the runtime class up to HttpFormatCallback, binding type variables on the way,
     * and returns what T stands for (JsonElement when no subclass fixes it).
     */
    private Type resolveType() {
        Map<TypeVariable<?>, Type> bindings = new HashMap<>();
        Class<?> cls = getClass();
        while (cls != null && cls != HttpFormatCallback.class) {
            Type superType = cls.getGenericSuperclass();
            Class<?> superClass = cls.getSuperclass();
            if (superType instanceof ParameterizedType && superClass != null) {
                Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
                TypeVariable<?>[] vars = superClass.getTypeParameters();
                for (int i = 0; i < vars.length && i < args.length; i++) {
                    bindings.put(vars[i], substitute(args[i], bindings));
                }
            }
            cls = superClass;
        }
        Type t = bindings.get(HttpFormatCallback.class.getTypeParameters()[0]);
        if (t == null || t instanceof TypeVariable) {
            return JsonElement.class;
        }
        return t;
    }

    private static Type substitute(Type type, Map<TypeVariable<?>, Type> bindings) {
        if (type instanceof TypeVariable) {
            Type bound = bindings.get(type);
            return bound != null ? bound : type;
        }
        if (type instanceof ParameterizedType) {
            final ParameterizedType pt = (ParameterizedType) type;
            Type[] args = pt.getActualTypeArguments().clone();
            boolean changed = false;
            for (int i = 0; i < args.length; i++) {
                Type s = substitute(args[i], bindings);
                changed |= s != args[i];
                args[i] = s;
            }
            if (!changed) {
                return type;
            }
            final Type[] resolved = args;
            return new ParameterizedType() {
                @Override
                public Type[] getActualTypeArguments() {
                    return resolved.clone();
                }

                @Override
                public Type getRawType() {
                    return pt.getRawType();
                }

                @Override
                public Type getOwnerType() {
                    return pt.getOwnerType();
                }
            };
        }
        if (type instanceof WildcardType) {
            Type[] upper = ((WildcardType) type).getUpperBounds();
            return upper.length > 0 ? substitute(upper[0], bindings) : Object.class;
        }
        return type;
    }

    private static Class<?> rawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            return rawType(((ParameterizedType) type).getRawType());
        } else if (type instanceof GenericArrayType) {
            return Object[].class;
        } else if (type instanceof WildcardType) {
            return rawType(((WildcardType) type).getUpperBounds()[0]);
        }
        return Object.class;
    }
}
