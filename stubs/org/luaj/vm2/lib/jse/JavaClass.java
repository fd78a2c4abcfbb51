/*
 * Stand-in: LuaJ 3.0-beta1's JavaClass as this project had changed it (public, with a public
 * getField that instance.Instance calls). The changed LuaJ can't be had, so this file takes the
 * place of LuaJ's class of the same name (see README, stubs/).
 */
package org.luaj.vm2.lib.jse;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.luaj.vm2.LuaValue;

/**
 * The public fields, methods and constructors of a Java class, looked up by their Lua names.
 * Constructors stand under the key "new".
 */
public class JavaClass extends JavaInstance {

	static final LuaValue NEW = valueOf("new");

	private static final Map<Class<?>, JavaClass> classes = Collections.synchronizedMap(new HashMap<Class<?>, JavaClass>());

	private final Map<LuaValue, Field> fields = new HashMap<LuaValue, Field>();
	private final Map<LuaValue, LuaValue> methods = new HashMap<LuaValue, LuaValue>();

	static JavaClass forClass(Class c) {
		JavaClass jc = classes.get(c);
		if (jc == null) {
			jc = new JavaClass(c);
			classes.put(c, jc);
		}
		return jc;
	}

	JavaClass(Class<?> c) {
		super(c);
		jclass = this;
		for (Field f : c.getFields())
			fields.put(valueOf(f.getName()), f);

		Map<String, List<JavaMethod>> overloads = new HashMap<String, List<JavaMethod>>();
		for (Method m : c.getMethods()) {
			List<JavaMethod> list = overloads.get(m.getName());
			if (list == null)
				overloads.put(m.getName(), list = new ArrayList<JavaMethod>());
			list.add(JavaMethod.forMethod(m));
		}
		for (Map.Entry<String, List<JavaMethod>> e : overloads.entrySet()) {
			List<JavaMethod> list = e.getValue();
			methods.put(valueOf(e.getKey()), list.size() == 1 ? list.get(0) : JavaMethod.forMethods(list.toArray(new JavaMethod[list.size()])));
		}

		Constructor<?>[] cons = c.getConstructors();
		JavaConstructor[] jcons = new JavaConstructor[cons.length];
		for (int i = 0; i < cons.length; i++)
			jcons[i] = JavaConstructor.forConstructor(cons[i]);
		if (jcons.length == 1)
			methods.put(NEW, jcons[0]);
		else if (jcons.length > 1)
			methods.put(NEW, JavaConstructor.forConstructors(jcons));
	}

	public Field getField(LuaValue key) {
		return fields.get(key);
	}

	LuaValue getMethod(LuaValue key) {
		return methods.get(key);
	}

	public LuaValue getConstructor() {
		return getMethod(NEW);
	}
}
