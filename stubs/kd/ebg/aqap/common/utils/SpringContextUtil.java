/*
 * Stand-in for the bank-gateway platform's SpringContextUtil (the platform is not available here):
 * there is no Spring context, so each requested class is created once and that instance is
 * handed out from then on.
 */
package kd.ebg.aqap.common.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SpringContextUtil {

    private static final Map<Class<?>, Object> BEANS = new ConcurrentHashMap<>();

    public static <T> T getBean(Class<T> clazz) {
        return clazz.cast(BEANS.computeIfAbsent(clazz, c -> {
            try {
                return c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create bean " + c.getName(), e);
            }
        }));
    }
}
