package com.nortevan.base.reflection;

public class Clazz {
    /**
     * @return whether the class is packaged, i.e. can be loaded (it is not initialised)
     */
    public static boolean isDependency(String className) {
        try {
            Class.forName(className, false, Clazz.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
