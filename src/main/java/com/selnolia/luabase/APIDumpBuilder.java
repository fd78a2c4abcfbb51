/*
 * Writes a plain-text API listing to api.txt by reflecting over classes. buildAPIDump opens the
 * file and dumps Instance first. It then dumps each class that ClassFinder returns for each given
 * package, skipping Instance so it is not repeated, and finishes with the enumeration package. For
 * each class, buildDumpFor prints either an Enum block or a Class header, followed by public
 * properties, ordinary functions, yield functions and events, in that order. The small build
 * helpers turn modifiers, annotations, argument lists, defaults and type overrides into text
 * suffixes, and all output goes through one shared PrintWriter.
 */
package com.selnolia.luabase;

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
	 * Each modifier bit that is set adds a bracketed tag, in this fixed order, and public has no
	 * tag. For example, a public static final field gives " [final] [static]", and an interface,
	 * whose modifiers also carry the abstract bit, gives " [abstract] [interface]".
	 */
	private static String buildModifierString(int modifiers) {
		StringBuilder b = new StringBuilder();
		if (Modifier.isAbstract(modifiers)) {
			b.append(" [abstract]");
		}
		if (Modifier.isNative(modifiers)) {
			b.append(" [native]");
		}
		if (Modifier.isPrivate(modifiers)) {
			b.append(" [private]");
		}
		if (Modifier.isProtected(modifiers)) {
			b.append(" [protected]");
		}
		if (Modifier.isFinal(modifiers)) {
			b.append(" [final]");
		}
		if (Modifier.isStatic(modifiers)) {
			b.append(" [static]");
		}
		if (Modifier.isInterface(modifiers)) {
			b.append(" [interface]");
		}
		if (Modifier.isStrict(modifiers)) {
			b.append(" [strict]");
		}
		if (Modifier.isSynchronized(modifiers)) {
			b.append(" [synchronized]");
		}
		if (Modifier.isTransient(modifiers)) {
			b.append(" [transient]");
		}
		if (Modifier.isVolatile(modifiers)) {
			b.append(" [volatile]");
		}
		return b.toString();
	}
	
	private static String buildAnnotationString(Annotation[] annotations) {
		if (annotations.length <= 0) {
			return "";
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < annotations.length; i++) {
			if (annotations[i].annotationType() == YieldFunction.class) {
				continue;
			}
			if (annotations[i].annotationType() == ArgumentName.class) {
				continue;
			}
			if (annotations[i].annotationType() == ArgumentDefault.class) {
				continue;
			}
			if (annotations[i].annotationType() == ArgumentOptional.class) {
				continue;
			}
			if (annotations[i].annotationType() == Hidden.class) {
				continue;
			}
			if (annotations[i].annotationType() == APIHidden.class) {
				continue;
			}
			if (annotations[i].annotationType() == ArgumentTypeOverride.class) {
				continue;
			}
			if (annotations[i].annotationType() == EventResponse.class) {
				continue;
			}
			b.append(" [" + annotations[i].annotationType().getSimpleName().toLowerCase() + "]");
		}
		return b.toString();
	}
	
	/**
	 * LuaEvent and LuaEventConnection are renamed, and every other class uses its simple name,
	 * which Java leaves empty for anonymous classes.
	 */
	private static String getClassName(Class<?> clazz) {
		String className = clazz.getSimpleName();
		if (clazz == LuaEvent.class) {
			className = "Event";
		} else if (clazz == LuaEventConnection.class) {
			className = "EventConnection";
		}
		return className;
	}
	
	/**
	 * Each parameter is built as its type (or its override), then the ArgumentName value or argN,
	 * then " = default", and the whole piece is wrapped in brackets when it is optional. Example:
	 * an optional int named count with default 1 gives "[int count = 1]", and an unannotated
	 * String as the second parameter gives "String arg1".
	 */
	private static String buildArgumentString(Method method) {
		Class[] args = method.getParameterTypes();
		Annotation[][] argInfo = method.getParameterAnnotations();
		if (args.length > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < args.length; i++) {
				String thisArgument = getClassName(args[i]) + " ";
				for (int x = 0; x < argInfo[i].length; x++) {
					Annotation annote = argInfo[i][x];
					if (annote.annotationType() == ArgumentTypeOverride.class) {
						// The override replaces the reflected type text outright and keeps the
						// trailing space that the name needs.
						thisArgument = ((ArgumentTypeOverride)annote).value().toString() + " ";
						break;
					}
				}
				boolean foundName = false;
				for (int x = 0; x < argInfo[i].length; x++) {
					Annotation annote = argInfo[i][x];
					if (annote.annotationType() == ArgumentName.class) {
						thisArgument += ((ArgumentName)annote).value();
						foundName = true;
						break;
					}
				}
				if (!foundName) {
					// The fallback uses the zero-based index, so every parameter still has a name.
					thisArgument += "arg" + i;
				}
				for (int x = 0; x < argInfo[i].length; x++) {
					Annotation annote = argInfo[i][x];
					if (annote.annotationType() == ArgumentDefault.class) {
						thisArgument += " = " + ((ArgumentDefault)annote).value();
						break;
					}
				}
				for (int x = 0; x < argInfo[i].length; x++) {
					Annotation annote = argInfo[i][x];
					if (annote.annotationType() == ArgumentOptional.class) {
						// This wrap is applied last, so the brackets enclose the type, the name
						// and any default together.
						thisArgument = "[" + thisArgument + "]";
						break;
					}
				}
				// A separator is added only once the builder already holds text, so the list never
				// starts with a comma.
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
	 * A direct subclass of Object, an interface or an annotation type gets no " : Parent" suffix.
	 */
	private static String buildSuperclassString(Class<?> clazz) {
		Class<?> superclass = clazz.getSuperclass();
		if (superclass != null && superclass != Object.class) {
			return " : " + getClassName(superclass);
		}
		return "";
	}
	
	/**
	 * A null argument means the field has no EventResponse, and nothing is printed.
	 */
	private static String buildEventInfo(EventResponse eventResponse) {
		if (eventResponse != null) {
			return "(" + eventResponse.value() + ")";
		} else {
			return "";
		}
	}
	
	/**
	 * A method-level ArgumentTypeOverride takes precedence over the reflected return type, which
	 * is otherwise named through getClassName.
	 */
	private static String getMethodReturnType(Method m) {
		Class<?> type = m.getReturnType();
		if (m.getAnnotation(ArgumentTypeOverride.class) != null) {
			return m.getAnnotation(ArgumentTypeOverride.class).value().toString();
		} else {
			return getClassName(type);
		}
	}
	
	private static String getFieldType(Field f) {
		Class<?> type = f.getType();
		if (f.getAnnotation(ArgumentTypeOverride.class) != null) {
			return f.getAnnotation(ArgumentTypeOverride.class).value().toString();
		}
		return getClassName(type);
	}
	
	/**
	 * Property defaults print as " = value;", while buildEventDefaultValue prints the same
	 * annotation as "(value)".
	 */
	private static String buildFieldDefaultValue(Field f) {
		if (f.getAnnotation(ArgumentDefault.class) != null) {
			return " = " + f.getAnnotation(ArgumentDefault.class).value() + ";";
		} else {
			return "";
		}
	}
	
	private static String buildEventDefaultValue(Field f) {
		if (f.getAnnotation(ArgumentDefault.class) != null) {
			return "(" + f.getAnnotation(ArgumentDefault.class).value() + ")";
		} else {
			return "";
		}
	}
	
	private static void buildDumpFor(Class<?> clazz, PrintWriter pw) {
		String className = getClassName(clazz);
		// Anonymous classes have an empty simple name and produce no output at all.
		if (className.length() > 0) {
			if (clazz.isEnum()) {
				// Enums use the raw simple name rather than getClassName. Each constant is printed
				// through its toString with its position, so the third constant ends in ": 2".
				String enumName = clazz.getSimpleName();
				pw.println("Enum " + enumName);
				Object[] enums = clazz.getEnumConstants();
				for (int x = 0; x < enums.length; x++) {
					pw.println("\tEnumItem " + enumName + "." + enums[x] + " : " + x);
				}
			} else {
				pw.println("Class " + className + buildSuperclassString(clazz) + buildModifierString(clazz.getModifiers()) + buildAnnotationString(clazz.getAnnotations()));
				// Only declared members are listed here, so inherited members are not repeated
				// under this class. Within each group, lines follow reflection order, which the
				// JVM does not guarantee.
				Field[] properties = clazz.getDeclaredFields();
				Method[] functions = clazz.getDeclaredMethods();
				for (int x = 0; x < properties.length; x++) {
					Field field = properties[x];
					// LuaEvent fields are held back for the last loop, so they form their own
					// group after the functions.
					if (field.getType() != LuaEvent.class) {
						if (Modifier.isPublic(field.getModifiers())) {
							if (field.getAnnotation(Hidden.class) == null) {
								if (field.getAnnotation(APIHidden.class) == null) {
									pw.println("\tProperty " + getFieldType(field) + " " + className + "." + field.getName() + buildFieldDefaultValue(field) + buildModifierString(field.getModifiers()) + buildAnnotationString(field.getAnnotations()));
								}
							}
						}
					}
				}
				for (int x = 0; x < functions.length; x++) {
					Method method = functions[x];
					// Functions are split into two passes by YieldFunction, so every plain
					// Function line comes before any YieldFunction line.
					if (method.getAnnotation(YieldFunction.class) == null) {
						if (Modifier.isPublic(method.getModifiers())) {
							if (method.getAnnotation(Hidden.class) == null) {
								if (method.getAnnotation(APIHidden.class) == null) {
									pw.println("\tFunction " + getMethodReturnType(method) + " " + className + ":" + method.getName() + "(" + buildArgumentString(method) + ")" + buildModifierString(method.getModifiers()) + buildAnnotationString(method.getAnnotations()));
								}
							}
						}
					}
				}
				for (int x = 0; x < functions.length; x++) {
					Method method = functions[x];
					if (method.getAnnotation(YieldFunction.class) != null) {
						if (Modifier.isPublic(method.getModifiers())) {
							if (method.getAnnotation(Hidden.class) == null) {
								if (method.getAnnotation(APIHidden.class) == null) {
									pw.println("\tYieldFunction " + getMethodReturnType(method) + " " + className + ":" + method.getName() + "(" + buildArgumentString(method) + ")" + buildModifierString(method.getModifiers()) + buildAnnotationString(method.getAnnotations()));
								}
							}
						}
					}
				}
				for (int x = 0; x < properties.length; x++) {
					Field field = properties[x];
					if (field.getType() == LuaEvent.class) {
						if (Modifier.isPublic(field.getModifiers())) {
							if (field.getAnnotation(Hidden.class) == null) {
								if (field.getAnnotation(APIHidden.class) == null) {
									// Event lines have no keyword prefix; they start with the
									// field type, which prints as Event unless it is overridden.
									// Unlike other lines, they omit buildAnnotationString.
									pw.println("\t" + getFieldType(field) + " " + className + "." + field.getName() + buildEventDefaultValue(field) + buildEventInfo(field.getAnnotation(EventResponse.class)) + buildModifierString(field.getModifiers()));
								}
							}
						}
					}
				}
			}
		}
	}
	
	private static void buildDumpFor(String packagename, PrintWriter pw) {
		List<Class<?>> classes = ClassFinder.find(packagename);
		for (int i = 0; i < classes.size(); i++) {
			Class<?> clazz = classes.get(i);
			// Instance is skipped here because buildAPIDump has already dumped it first.
			if (clazz != Instance.class) {
				buildDumpFor(clazz, pw);
			}
		}
	}
	
	public static void buildAPIDump(String[] packages) {
		// The path is relative, so the file lands in the working directory, and PrintWriter
		// truncates any earlier content.
		File apiDump = new File("api.txt");
		if (!apiDump.exists()) {
			try {
				apiDump.createNewFile();
			} catch (IOException e) {
				// On failure this prints the stack trace and -1, and opening the writer is still
				// attempted.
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
		// A failed open leaves pw null, and nothing is written.
		if (pw != null) {
			try {
				buildDumpFor(Instance.class, pw);
				for (int i = 0; i < packages.length; i++) {
					buildDumpFor(packages[i], pw);
				}
				buildDumpFor("com.selnolia.luabase.enumeration", pw);
			} finally {
				try {
					// Flushing and closing run in finally, so partial output is kept even if
					// reflection throws midway; close errors are swallowed.
					pw.flush();
					pw.close();
				} catch (Exception ignored) {}
			}
		}
	}
	
}
