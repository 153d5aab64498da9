package base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A presenter's listeners: its views, told of results one by one.
 */
public class ListenerHolder {
    private final List<Object> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Object listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    public void forEachListener(Visitor visitor) {
        for (Object listener : listeners) {
            visitor.visit(listener);
        }
    }

    public interface Visitor {
        void visit(Object listener);
    }
}
