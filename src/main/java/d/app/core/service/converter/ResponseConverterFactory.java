/*
 * Retrofit converter factory that chooses a converter from the declared return type. getRawType
 * strips generics down to a class. String gets the body text, and a concrete JsonLoadable class is
 * created through its no-argument constructor and filled by loadJson from the parsed JSON tree.
 * Returning null for anything else lets Retrofit try the next factory. Both converters close the
 * body in finally, whether reading succeeds or throws.
 */
package d.app.core.service.converter;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

import d.f.a.contract.JsonLoadable;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Turns a response body into the type a service method declares. Responses and entities
 * (JsonLoadable) read themselves from the parsed JSON; String gets the body text as it is. Other
 * types are left to the converters added after this one.
 */
public class ResponseConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final Class<?> rawType = getRawType(type);
        if (rawType == String.class) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody body) throws IOException {
                    try {
                        return body.string();
                    } finally {
                        body.close();
                    }
                }
            };
        }
        // Interfaces and abstract classes such as BaseResponse can't be instantiated, so they are
        // left to other factories too.
        if (!JsonLoadable.class.isAssignableFrom(rawType) || rawType.isInterface() || Modifier.isAbstract(rawType.getModifiers())) {
            return null;
        }
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                try {
                    JsonLoadable result = (JsonLoadable) rawType.getDeclaredConstructor().newInstance();
                    // An empty body reads as JSON null.
                    result.loadJson(JsonParser.parseReader(body.charStream()));
                    return result;
                } catch (ReflectiveOperationException e) {
                    // convert may only throw IOException, so reflection failures are wrapped,
                    // keeping the type's name and the cause.
                    throw new IOException("can't create " + rawType.getName(), e);
                } finally {
                    body.close();
                }
            }
        };
    }
}
