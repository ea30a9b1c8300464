/*
 * Typed request callback base whose hooks do nothing unless a subclass overrides them; errors are
 * shown as a toast by default. It reads its own generic argument at runtime, so a caller can learn
 * what type to parse a response into.
 */
package com.quavazo.api.okhttps.okcallback;

import lib.toast.util.ToastUtils;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ResultMyCall<T> {
    /**
     * Works only on a subclass that fixes T, for example new ResultMyCall<List<String>>(){}, which
     * yields List<String>. A raw subclass has a plain Class as its superclass and gets null.
     */
    public Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            return null;
        }

        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }
    public Type getType() {
        return getSuperclassTypeParameter(getClass());
    }
    public void onSuccess(T response) { }
    public void onBefore() { }
    public void onError(String msg) {
        ToastUtils.show(msg);
    }
    public void inProgress(float progress) { }
    public void onAfter() { }
}
