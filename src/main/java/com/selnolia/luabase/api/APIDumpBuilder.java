/*
 * Writes a plain-text description of Lua-visible classes to api.txt using reflection. The base
 * Instance class is written first, then every class that ClassFinder returns for each given
 * package and for each subpackage PackageFinder reports. An enum becomes an "Enum" block listing
 * its items with their positions. Any other class becomes a "Class" line followed by properties,
 * plain functions, yield functions and then events, restricted to public members without Hidden or
 * APIHidden. Descriptor annotations change the text itself (type, name, default, optional
 * brackets); any other annotation is printed as a lowercase bracketed tag.
 */
package com.selnolia.luabase.api;

import com.selnolia.luabase.annotation.descriptor.APIHidden;
import com.selnolia.luabase.annotation.descriptor.ArgumentDefault;
import com.selnolia.luabase.annotation.descriptor.ArgumentName;
import com.selnolia.luabase.annotation.descriptor.ArgumentOptional;
import com.selnolia.luabase.annotation.descriptor.ArgumentTypeOverride;
import com.selnolia.luabase.annotation.descriptor.EventResponse;
import com.selnolia.luabase.annotation.descriptor.Hidden;
import com.selnolia.luabase.annotation.descriptor.YieldFunction;
import com.selnolia.luabase.event.LuaEvent;
import com.selnolia.luabase.event.LuaEventConnection;
import com.selnolia.luabase.instance.Instance;
import com.selnolia.luabase.util.ClassFinder;
import com.selnolia.luabase.util.PackageFinder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

public final class APIDumpBuilder {

    /**
     * Adds one bracketed tag per modifier in a fixed order, each with a leading space so it can be
     * appended straight after a name; public is never printed. Example: public static final gives
     * " [final] [static]", and no modifiers gives "".
     */
    private static String buildModifierString(int modifiers) {
        StringBuilder b = new StringBuilder();

        if (Modifier.isAbstract(modifiers))
            b.append(" [abstract]");

        if (Modifier.isNative(modifiers))
            b.append(" [native]");

        if (Modifier.isPrivate(modifiers))
            b.append(" [private]");

        if (Modifier.isProtected(modifiers))
            b.append(" [protected]");

        if (Modifier.isFinal(modifiers))
            b.append(" [final]");

        if (Modifier.isStatic(modifiers))
            b.append(" [static]");

        if (Modifier.isInterface(modifiers))
            b.append(" [interface]");

        if (Modifier.isStrict(modifiers))
            b.append(" [strict]");

        if (Modifier.isSynchronized(modifiers))
            b.append(" [synchronized]");

        if (Modifier.isTransient(modifiers))
            b.append(" [transient]");

        if (Modifier.isVolatile(modifiers))
            b.append(" [volatile]");

        return b.toString();
    }

    /**
     * Descriptor annotations are skipped because their values are already worked into the type,
     * name or default text. Any other annotation prints its simple name in lower case, so ReadOnly
     * gives " [readonly]" and NotCreatable gives " [notcreatable]".
     */
    private static String buildAnnotationString(Annotation[] annotations) {
        if (annotations.length <= 0)
            return "";

        StringBuilder b = new StringBuilder();
        for (int i = 0 ; i < annotations.length ; i++) {

            if (annotations[i].annotationType() == YieldFunction.class ||
                    annotations[i].annotationType() == ArgumentName.class ||
                    annotations[i].annotationType() == ArgumentDefault.class ||
                    annotations[i].annotationType() == ArgumentOptional.class ||
                    annotations[i].annotationType() == Hidden.class ||
                    annotations[i].annotationType() == APIHidden.class ||
                    annotations[i].annotationType() == ArgumentTypeOverride.class ||
                    annotations[i].annotationType() == EventResponse.class)
                continue;

            b.append(" [" + annotations[i].annotationType().getSimpleName().toLowerCase() + "]");
        }

        return b.toString();
    }

    /**
     * LuaEvent and LuaEventConnection are shown under the names Lua sees; all other types use the
     * simple name, so an array parameter prints as "byte[]".
     */
    private static String getClassName(Class<?> clazz) {
        if (clazz == null)
            return "null";

        String className = clazz.getSimpleName();

        if (clazz == LuaEvent.class)
            className = "Event";

        else if (clazz == LuaEventConnection.class)
            className = "EventConnection";

        return className;
    }

    /**
     * Each parameter is built in four steps: type, or the override's text; name, or "arg" plus its
     * position; " = default" if present; and brackets around all of it if optional. Example: an
     * int with ArgumentName("count"), ArgumentDefault("10") and ArgumentOptional gives "[int count
     * = 10]", and an unannotated second String gives "String arg1".
     */
    private static String buildArgumentString(Method method) {
        Class[] args = method.getParameterTypes();
        Annotation[][] argInfo = method.getParameterAnnotations();

        if (args.length > 0) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0 ; i < args.length ; i++) {
                String thisArgument = getClassName(args[i]) + " ";

                // determine argument type override
                for (int x = 0 ; x < argInfo[i].length ; x++) {
                    Annotation annote = argInfo[i][x];

                    if (annote.annotationType() == ArgumentTypeOverride.class) {
                        thisArgument = ((ArgumentTypeOverride)annote).value().toString() + " ";
                        break;
                    }
                }

                boolean foundName = false;

                // determine argument name, or assign "argi" as the argument name
                for (int x = 0 ; x < argInfo[i].length ; x++) {
                    Annotation annote = argInfo[i][x];

                    if (annote.annotationType() == ArgumentName.class) {
                        thisArgument += ((ArgumentName)annote).value();
                        foundName = true;
                        break;
                    }
                }

                if (!foundName) {
                    thisArgument += "arg" + i;
                }

                // determine default value
                for (int x = 0 ; x < argInfo[i].length ; x++) {
                    Annotation annote = argInfo[i][x];

                    if (annote.annotationType() == ArgumentDefault.class) {
                        thisArgument += " = " + ((ArgumentDefault)annote).value();
                        break;
                    }
                }

                // check for argument optional
                for (int x = 0 ; x < argInfo[i].length ; x++) {
                    Annotation annote = argInfo[i][x];

                    if (annote.annotationType() == ArgumentOptional.class) {
                        thisArgument = "[" + thisArgument + "]";
                        break;
                    }
                }

                // add ", " before argument, unless first one
                if (sb.length() > 0) {
                    sb.append(", " + thisArgument);
                } else {
                    sb.append(thisArgument);
                }
            }

            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * No parent (interfaces, primitives) or Object as the parent gives "", so only classes that
     * extend another class get " : Parent".
     */
    private static String buildSuperclassString(Class<?> clazz) {
        Class<?> superclass = clazz.getSuperclass();

        if (superclass == null || superclass == Object.class)
            return "";

        return " : " + getClassName(superclass);
    }

    private static String buildEventInfo(EventResponse eventResponse) {
        if (eventResponse != null) {
            return "(" + eventResponse.value() + ")";
        } else {
            return "";
        }
    }

    /**
     * An override on the method replaces the reflected return type, so a LuaValue return can be
     * shown as "Turple" or "Function".
     */
    private static String getMethodReturnType(Method method) {
        Class<?> type = method.getReturnType();

        if (method.getAnnotation(ArgumentTypeOverride.class) != null) {
            return method.getAnnotation(ArgumentTypeOverride.class).value().toString();
        }

        return getClassName(type);
    }

    private static String getFieldType(Field field) {
        Class<?> type = field.getType();

        if (field.getAnnotation(ArgumentTypeOverride.class) != null) {
            return field.getAnnotation(ArgumentTypeOverride.class).value().toString();
        }

        return getClassName(type);
    }

    /**
     * Property defaults are written as " = value;", while events use parentheses in
     * buildEventDefaultValue below.
     */
    private static String buildFieldDefaultValue(Field field) {
        if (field.getAnnotation(ArgumentDefault.class) != null) {
            return " = " + field.getAnnotation(ArgumentDefault.class).value() + ";";
        } else {
            return "";
        }
    }

    private static String buildEventDefaultValue(Field field) {
        if (field.getAnnotation(ArgumentDefault.class) != null) {
            return "(" + field.getAnnotation(ArgumentDefault.class).value() + ")";
        } else {
            return "";
        }
    }

    /**
     * Anonymous classes have an empty simple name and are skipped with no output.
     */
    private static void buildDumpFor(Class<?> clazz, PrintWriter pw) {
        String className = getClassName(clazz);

        if (className.length() > 0) {

            if (clazz.isEnum()) {

                String enumName = clazz.getSimpleName();

                pw.println("Enum " + enumName);
                Object[] enums = clazz.getEnumConstants();
                for (int x = 0 ; x < enums.length ; x++) {
                    // The number is the constant's position in declaration order, and the item
                    // text comes from toString, so ArgumentType.Byte would print as "EnumItem
                    // ArgumentType.byte : 3".
                    pw.println("\tEnumItem " + enumName + "." + enums[x] + " : " + x);
                }

            } else {

                pw.println("Class " + className + buildSuperclassString(clazz) + buildModifierString(clazz.getModifiers()) + buildAnnotationString(clazz.getAnnotations()));

                // Only members declared on this class are listed; inherited ones appear under the
                // parent's own block.
                Field[] properties = clazz.getDeclaredFields();
                Method[] functions = clazz.getDeclaredMethods();

                // properties
                for (int x = 0 ; x < properties.length ; x++) {

                    Field field = properties[x];
                    // Event fields are left out here and printed in the events loop at the end.
                    if (field.getType() == LuaEvent.class)
                        continue;

                    if (!Modifier.isPublic(field.getModifiers()))
                        continue;

                    if (field.getAnnotation(Hidden.class) != null)
                        continue;

                    if (field.getAnnotation(APIHidden.class) != null)
                        continue;

                    // Example line: "\tProperty String Part.Name = Default; [readonly]", using "."
                    // between class and field.
                    pw.println("\tProperty " + getFieldType(field) + " " + className + "." + field.getName() + buildFieldDefaultValue(field) + buildModifierString(field.getModifiers()) + buildAnnotationString(field.getAnnotations()));
                }

                // functions
                for (int x = 0 ; x < functions.length ; x++) {

                    // skip yield functions, listed separately below
                    Method method = functions[x];
                    if (method.getAnnotation(YieldFunction.class) != null)
                        continue;

                    if (!Modifier.isPublic(method.getModifiers()))
                        continue;

                    if (method.getAnnotation(Hidden.class) != null)
                        continue;

                    if (method.getAnnotation(APIHidden.class) != null)
                        continue;

                    // Functions use ":" between class and method, unlike the "." used for
                    // properties and events.
                    pw.println("\tFunction " + getMethodReturnType(method) + " " + className + ":" + method.getName() + "(" + buildArgumentString(method) + ")" + buildModifierString(method.getModifiers()) + buildAnnotationString(method.getAnnotations()));
                }

                // yield functions
                for (int x = 0 ; x < functions.length ; x++) {

                    Method method = functions[x];
                    if (method.getAnnotation(YieldFunction.class) == null)
                        continue;

                    if (!Modifier.isPublic(method.getModifiers()))
                        continue;

                    if (method.getAnnotation(Hidden.class) != null)
                        continue;

                    if (method.getAnnotation(APIHidden.class) != null)
                        continue;

                    pw.println("\tYieldFunction " + getMethodReturnType(method) + " " + className + ":" + method.getName() + "(" + buildArgumentString(method) + ")" + buildModifierString(method.getModifiers()) + buildAnnotationString(method.getAnnotations()));
                }

                // events
                for (int x = 0 ; x < properties.length ; x++) {

                    Field field = properties[x];
                    if (field.getType() != LuaEvent.class)
                        continue;

                    if (!Modifier.isPublic(field.getModifiers()))
                        continue;

                    if (field.getAnnotation(Hidden.class) != null)
                        continue;

                    if (field.getAnnotation(APIHidden.class) != null)
                        continue;

                    // The line begins with the field type, normally "Event", then any default in
                    // parentheses and the EventResponse text in parentheses; annotation tags are
                    // not added for events.
                    pw.println('\t' + getFieldType(field) + " " + className + "." + field.getName() + buildEventDefaultValue(field) + buildEventInfo(field.getAnnotation(EventResponse.class)) + buildModifierString(field.getModifiers()));
                }

            }

        }
    }

    /**
     * Instance is skipped because buildAPIDump already wrote it first, and null entries are
     * skipped; subpackages are handled by separate calls from buildAPIDump.
     */
    private static void buildDumpFor(String packagename, PrintWriter pw) {
        List<Class<?>> classes = ClassFinder.find(packagename);

        for (int i = 0 ; i < classes.size() ; i++) {
            Class<?> clazz = classes.get(i);

            // filter out the base Instance class
            if (clazz == null || clazz == Instance.class)
                continue;

            // build class stuffs
            buildDumpFor(clazz, pw);
        }
    }

    public static void buildAPIDump(String[] packages) {

        // The file is relative to the working directory, and an existing one is overwritten,
        // because PrintWriter on a File truncates it.
        File apiDump = new File("api.txt");
        if (!apiDump.exists()) {
            try {
                apiDump.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                System.out.println(-1);
            }
        }

        PrintWriter pw = null;

        try {
            pw = new PrintWriter(apiDump);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            System.out.println(-1);
        }

        // If the writer could not be opened, nothing is written and the method returns without
        // output.
        if (pw != null) {

            // start the snowball with base Instance
            buildDumpFor(Instance.class, pw);

            // and continue on
            for (int i = 0 ; i < packages.length ; i++) {
                buildDumpFor(packages[i], pw);

                // Every subpackage reported for the prefix is dumped right after its parent
                // package.
                String[] subPackages = PackageFinder.findAllPackagesStartingWith(packages[i]);

                for (int x = 0 ; x < subPackages.length ; x++) {
                    buildDumpFor(subPackages[x], pw);
                }
            }

            try {
                pw.flush();
                pw.close();
            } catch (Exception e) {}
        }
    }

}
