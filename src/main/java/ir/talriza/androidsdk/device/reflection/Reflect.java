package ir.talriza.androidsdk.device.reflection;

import java.lang.reflect.Method;

/**
 * Calls methods that the compile-time API does not expose.
 */
public class Reflect {

    /**
     * Invokes a no-argument method of the given name on the target.
     */
    public static class Invoker {
        private final Object target;
        private final String methodName;

        public Invoker(Object target, String methodName) {
            this.target = target;
            this.methodName = methodName;
        }

        public Object invoke() throws Exception {
            Method method = target.getClass().getMethod(methodName);
            return method.invoke(target);
        }
    }
}
