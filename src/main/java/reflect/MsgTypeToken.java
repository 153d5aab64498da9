package reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type for Gson: a subclass such as {@code class X : MsgTypeToken<List<Foo>>()}
 * gives {@code List<Foo>} from getType().
 */
public abstract class MsgTypeToken<T> {

    private final Type type;

    protected MsgTypeToken() {
        // The type is read from the immediate superclass, so the subclass must extend MsgTypeToken
        // directly with a concrete type.
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("MsgTypeToken needs a type argument");
        }
        // For MsgTypeToken<List<Foo>> this is the whole List<Foo>.
        type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
