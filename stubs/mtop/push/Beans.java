package mtop.push;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.ArrayList;
import java.util.List;

/** Binds the items of a push-server list to the app's class for them, named by its class name. */
public final class Beans {

    private Beans() {
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static List bindList(List items, String className) {
        if (items == null) {
            return null;
        }
        Class<?> type;
        try {
            type = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return items;
        }
        List out = new ArrayList(items.size());
        for (Object o : items) {
            out.add(type.isInstance(o) ? o : TypeUtils.cast(o instanceof String ? JSON.parse((String) o) : JSON.toJSON(o), type));
        }
        return out;
    }
}
