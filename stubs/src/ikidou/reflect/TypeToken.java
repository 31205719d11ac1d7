// Stand-in for ikidou's TypeBuilder TypeToken (ikidou.reflect, not served): captures a generic type from an anonymous subclass.
package ikidou.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * {@code new TypeToken<List<Foo>>(){}.getType()} gives the full generic type List&lt;Foo&gt;, for
 * Gson and similar APIs that take a {@link Type}.
 */
public abstract class TypeToken<T> {

    private final Type type;

    protected TypeToken() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalArgumentException("TypeToken needs a type argument: new TypeToken<...>(){}");
        }
        this.type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
