/*
 * Stand-in: LuaJ 3.0-beta1's JavaMethod as this project had changed it. The changed LuaJ can't be
 * had, so this file takes the place of LuaJ's class of the same name (see README, stubs/). Unlike
 * LuaJ 3.0-beta1, a result that is a Varargs goes back to Lua as its values, so that a Java method
 * can return several; any other result goes through CoerceJavaToLua.coerce.
 */
package org.luaj.vm2.lib.jse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * A public Java method, called from Lua as instance:name(...).
 */
class JavaMethod extends JavaMember {

	private static final Map<Method, JavaMethod> methods = Collections.synchronizedMap(new HashMap<Method, JavaMethod>());

	private final Method method;

	static JavaMethod forMethod(Method m) {
		JavaMethod jm = methods.get(m);
		if (jm == null) {
			jm = new JavaMethod(m);
			methods.put(m, jm);
		}
		return jm;
	}

	/**
	 * The overloads of one name: a call runs the one whose parameters score best for its arguments.
	 */
	static LuaValue forMethods(JavaMethod[] overloads) {
		return new Overload(overloads);
	}

	private JavaMethod(Method m) {
		super(m.getParameterTypes(), m.getModifiers());
		method = m;
		try {
			m.setAccessible(true);
		} catch (SecurityException e) {
		}
	}

	public LuaValue call() {
		return error("method cannot be called without instance");
	}

	public Varargs invoke(Varargs args) {
		return invokeMethod(args.checkuserdata(1), args.subargs(2));
	}

	Varargs invokeMethod(Object instance, Varargs args) {
		Object[] a = convertArgs(args);
		try {
			Object result = method.invoke(instance, a);
			return result instanceof Varargs ? (Varargs) result : CoerceJavaToLua.coerce(result);
		} catch (InvocationTargetException e) {
			throw new LuaError(e.getTargetException());
		} catch (Exception e) {
			return error("coercion error " + e);
		}
	}

	static class Overload extends VarArgFunction {

		private final JavaMethod[] overloads;

		Overload(JavaMethod[] overloads) {
			this.overloads = overloads;
		}

		public LuaValue call() {
			return error("method cannot be called without instance");
		}

		public Varargs invoke(Varargs args) {
			Object instance = args.checkuserdata(1);
			Varargs rest = args.subargs(2);
			JavaMethod best = null;
			int bestScore = CoerceLuaToJava.SCORE_UNCOERCIBLE;
			for (JavaMethod m : overloads) {
				int score = m.score(rest);
				if (score < bestScore) {
					bestScore = score;
					best = m;
					if (score == 0)
						break;
				}
			}
			if (best == null)
				error("no coercible public method");
			return best.invokeMethod(instance, rest);
		}
	}
}
