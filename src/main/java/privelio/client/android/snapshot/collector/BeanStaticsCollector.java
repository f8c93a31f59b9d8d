/*
 * Turns a class's public static state into a map from name to string. Each public static field is
 * read first, then each public static no-argument method whose name starts with "get" or "is" is
 * called, except getClass. Because fields go in first, a method with the same name as a field
 * overwrites that entry. Values are stored by toString, a null value is kept as a key with a null
 * value, and a failure is stored as an empty string. The Context argument is not used.
 */
package privelio.client.android.snapshot.collector;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class BeanStaticsCollector {

    private Class<?> actOnClass;

    public BeanStaticsCollector(Class<?> someClass) {
        actOnClass = someClass;
    }

    public Map<String, String> collect(Context context) {
        Map<String, String> data = new HashMap<String, String>();
        scrapeAccessibleStaticFields(data);
        scrapeAccessibleStaticMethods(data);
        return data;
    }

    protected void scrapeAccessibleStaticMethods(Map<String, String> data) {
        Method[] methods = actOnClass.getMethods();
        for (Method method : methods) {
            if(Modifier.isStatic(method.getModifiers())) {
                // Methods that take parameters are skipped because they can only be invoked here
                // with no arguments.
                if(method.getParameterTypes().length == 0) {
                    if(method.getName().startsWith("get") || method.getName().startsWith("is")) {
                        if(!method.getName().equals("getClass")) {
                            try {
                                // The receiver is null because the method is static, and a null
                                // argument array counts as no arguments.
                                Object value = method.invoke(null, null);
                                if (value != null) {
                                    data.put(method.getName(), value.toString());
                                } else {
                                    data.put(method.getName(), null);
                                }
                            }
                            catch (Exception e) {
                                // An empty string marks a call that threw, which tells it apart
                                // from a call that returned null.
                                data.put(method.getName(),"");
                            }
                        }
                    }
                }

            }
        }

    }

    protected void scrapeAccessibleStaticFields(Map<String,String> data) {
        Field[] fields = actOnClass.getFields();
        for (Field field : fields) {
            // Is it a static field?
            if(Modifier.isStatic(field.getModifiers())) {
                String key = field.getName();
                try {
                    // A null receiver is enough to read a static field.
                    Object value = field.get(null);
                    if (value != null) {
                        data.put(key, value.toString());
                        } else {
                        data.put(key, null);
                        }
                }
                catch (Exception e) {
                    // As with methods, an empty string marks a field that could not be read.
                    data.put(key,"");
                }
            }
        }
    }


    public static Map<String, String> getMap(Context context, Class<?> clazz) {
        BeanStaticsCollector collector = new BeanStaticsCollector(clazz);
        return collector.collect(context);
    }

}
