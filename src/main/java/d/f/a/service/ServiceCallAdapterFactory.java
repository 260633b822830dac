package d.f.a.service;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import l.d_2;
import l.e_2;
import l.u;

/**
 * Lets service interfaces declare ServiceCall<T> as their return type.
 */
class ServiceCallAdapterFactory extends e_2.a {
    @Override
    public e_2<?, ?> a(Type type, Annotation[] annotations, u retrofit) {
        if (e_2.a.c(type) != ServiceCall.class) {
            // Returning null leaves other return types to other factories.
            return null;
        }
        if (type instanceof ParameterizedType) {
            // The first type argument is the response type, for example ResponseBody in
            // ServiceCall<ResponseBody>.
            final Type responseType = e_2.a.b(0, (ParameterizedType) type);
            return new e_2<Object, Object>() {
                @Override
                public Type a() {
                    return responseType;
                }

                @Override
                public Object b(d_2 call) {
                    return new ServiceCallImpl<>(call);
                }
            };
        }
        // A raw ServiceCall without a type argument is rejected here.
        throw new IllegalStateException("ServiceCall must have generic type (e.g., ServiceCall<ResponseBody>)");
    }
}
