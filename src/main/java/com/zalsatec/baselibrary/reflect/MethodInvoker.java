package com.zalsatec.baselibrary.reflect;

import com.zalsatec.baselibrary.navigation.ActivityLauncher;

/**
 * Calls the flavour variant of a method: name + "private60", with the same arguments.
 */
public class MethodInvoker {

    public static Object invoke(Object caller, String name, Object... args) {
        return ActivityLauncher.invokeMethod(caller, name, args);
    }

    /**
     * Static variants are looked up on the class and called through a new instance.
     */
    public static Object invoke(Class cls, String name, Object... args) {
        return ActivityLauncher.callOnNewInstance(cls, name, args);
    }
}
