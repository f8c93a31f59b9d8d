/*
 * Reads each public static field of a given class, inherited ones included, into a map from field
 * name to Boolean, with no instance of the class needed. A value counts as true only when its
 * toString is exactly "true", so null and any other text give false. Fields that throw when read
 * are left out of the map. The Context argument is not used.
 */
package privelio.client.android.snapshot.collector;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class BeanStaticBooleanFieldCollector {

    private Class<?> actOnClass;

    public BeanStaticBooleanFieldCollector(Class<?> someClass) {
        actOnClass = someClass;
    }

    public Map<String, Boolean> collect(Context context) {
        Map<String, Boolean> data = new HashMap<String, Boolean>();
        scrapeAccessibleStaticFields(data);
        return data;
    }

    protected void scrapeAccessibleStaticFields(Map<String, Boolean> data) {
        Field[] fields = actOnClass.getFields();
        for (Field field : fields) {
            // Is it a static field?
            if (Modifier.isStatic(field.getModifiers())) {
                String key = field.getName();
                try {
                    Object value = field.get(null);
                    // For example, Boolean.TRUE or the string "true" gives true, while "TRUE",
                    // "yes" or 1 give false.
                    data.put(key, (value != null && "true".equals(value.toString())));
                }
                catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    public static Map<String, Boolean> getMap(Context context, Class<?> clazz) {
        BeanStaticBooleanFieldCollector collector = new BeanStaticBooleanFieldCollector(clazz);
        return collector.collect(context);
    }

}
