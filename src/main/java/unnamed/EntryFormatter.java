package unnamed;

import java.util.Map;

import kotlin.jvm.functions.Function1;

// Formats a map entry as the indent, the key, " = " and the value.
public final class EntryFormatter implements Function1<Object, CharSequence> {
    public final int indent;

    public EntryFormatter(int indent) {
        this.indent = indent;
    }

    @Override
    public CharSequence invoke(Object item) {
        Map.Entry entry = (Map.Entry) item;
        return " ".repeat(indent) + entry.getKey() + " = " + entry.getValue();
    }
}
