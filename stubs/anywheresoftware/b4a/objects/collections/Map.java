// Stand-in for the B4A runtime's Map, which keeps the order of its keys.
package anywheresoftware.b4a.objects.collections;

import java.util.LinkedHashMap;

public class Map {
    private final LinkedHashMap<Object, Object> entries = new LinkedHashMap<>();

    public void Initialize() {
        entries.clear();
    }

    public void Put(Object key, Object value) {
        entries.put(key, value);
    }

    public Object Get(Object key) {
        return entries.get(key);
    }

    public java.util.Map<Object, Object> entries() {
        return entries;
    }
}
