/*
 * Retrofit call adapter that lets service interfaces return ServiceCall. For ServiceCall<T> it
 * declares T as the type the converters must produce and wraps each Retrofit Call in a
 * ServiceCallImpl. Other return types get null, so Retrofit tries its other adapters.
 */
package d.f.a.service;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

class ServiceCallAdapterFactory extends CallAdapter.Factory {
    @Override
    public CallAdapter<?, ?> get(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(type) != ServiceCall.class) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            // Example: ServiceCall<ResponseBody> yields ResponseBody, and a wildcard such as
            // ServiceCall<? extends Foo> yields its bound Foo.
            final Type responseType = getParameterUpperBound(0, (ParameterizedType) type);
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public Object adapt(Call call) {
                    return new ServiceCallImpl<>(call);
                }
            };
        }
        throw new IllegalStateException("ServiceCall must have generic type (e.g., ServiceCall<ResponseBody>)");
    }
}
