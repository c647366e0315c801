/*
 * Creates the presenter of an MVP screen from the screen's generic declaration: it walks up from
 * the screen class to the base class it was declared against (MVPActivity or MVPFragment) and
 * instantiates that base's second type argument, the presenter class, through its no-arg
 * constructor.
 */
package com.elritra.ailove.ui.v1.mvp;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

final class PresenterFactory {

    private PresenterFactory() {
    }

    @SuppressWarnings("unchecked")
    static <P> P create(Class<?> screenClass, Class<?> baseClass) {
        Class<?> cls = screenClass;
        while (cls != null && cls.getSuperclass() != baseClass) {
            cls = cls.getSuperclass();
        }
        if (cls == null) {
            throw new IllegalStateException(screenClass.getName() + " does not extend " + baseClass.getSimpleName());
        }
        Type type = cls.getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalStateException(cls.getName() + " declares no presenter type");
        }
        Type presenterType = ((ParameterizedType) type).getActualTypeArguments()[1];
        try {
            return (P) ((Class<?>) presenterType).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create presenter " + presenterType, e);
        }
    }
}
