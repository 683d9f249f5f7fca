package com.nortevan.base.reflection;

import android.content.Context;

/**
 * Looks resources up by name in the package of the context (the host app, into which the SDK's
 * resources are merged). An unknown name gives 0.
 */
public class Resource {

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getAnim(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    /**
     * @return the color as an ARGB int
     */
    public static int getColor(Context context, String name) {
        return context.getResources().getColor(getIdentifier(context, name, "color"));
    }

    /**
     * @return the color as "#RRGGBB" (alpha dropped), for Color.parseColor
     */
    public static String getColorValue(Context context, String name) {
        return String.format("#%06X", getColor(context, name) & 0xFFFFFF);
    }

    public static String getStringValue(Context context, String name) {
        return context.getString(getStringId(context, name));
    }

    /**
     * Reads the int[] field of packageName.R$styleable; null when the class or field is missing.
     */
    public static int[] getStyleableArray(String packageName, String name) {
        Object value = getStyleableField(packageName, name);
        return value instanceof int[] ? (int[]) value : null;
    }

    /**
     * Reads the int (attribute index) field of packageName.R$styleable; 0 when missing.
     */
    public static int getStyleable(String packageName, String name) {
        Object value = getStyleableField(packageName, name);
        return value instanceof Integer ? (Integer) value : 0;
    }

    private static Object getStyleableField(String packageName, String name) {
        try {
            return Class.forName(packageName + ".R$styleable").getField(name).get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
