/*
 * Stand-in: LuaJ 3.0-beta1's LuaUserdata as this project had changed it. The changed LuaJ can't
 * be had, so this file takes the place of LuaJ's class of the same name (see README, stubs/).
 * It keeps every member LuaJ's own classes use and adds getDefault/setDefault, the plain userdata
 * lookups that get and set (and instance.Instance) go through.
 */
package org.luaj.vm2;

public class LuaUserdata extends LuaValue {

	public Object m_instance;
	public LuaValue m_metatable;

	public LuaUserdata(Object obj) {
		this(obj, null);
	}

	public LuaUserdata(Object obj, LuaValue metatable) {
		m_instance = obj;
		m_metatable = metatable;
	}

	public String tojstring() { return String.valueOf(m_instance); }

	public int type() { return TUSERDATA; }

	public String typename() { return "userdata"; }

	public int hashCode() { return m_instance.hashCode(); }

	public Object userdata() { return m_instance; }

	public boolean isuserdata() { return true; }

	public boolean isuserdata(Class c) { return c.isInstance(m_instance); }

	public Object touserdata() { return m_instance; }

	public Object touserdata(Class c) { return c.isInstance(m_instance) ? m_instance : null; }

	public Object optuserdata(Object defval) { return m_instance; }

	public Object optuserdata(Class c, Object defval) { return checkuserdata(c); }

	public Object checkuserdata() { return m_instance; }

	public Object checkuserdata(Class c) {
		if (!c.isInstance(m_instance))
			typerror(c.getName());
		return m_instance;
	}

	public LuaValue getmetatable() { return m_metatable; }

	public LuaValue setmetatable(LuaValue metatable) {
		m_metatable = metatable;
		return this;
	}

	public LuaValue get(LuaValue key) { return getDefault(key); }

	public void set(LuaValue key, LuaValue value) { setDefault(key, value); }

	/**
	 * What get does for plain userdata: the __index of the metatable, or nil without one.
	 */
	public LuaValue getDefault(LuaValue key) {
		if (m_metatable == null)
			return NIL;
		return gettable(this, key);
	}

	/**
	 * What set does for plain userdata: the __newindex of the metatable, or an error.
	 */
	public void setDefault(LuaValue key, LuaValue value) {
		if (m_metatable == null || !settable(this, key, value))
			error("cannot set " + key + " for userdata");
	}

	public boolean equals(Object val) {
		if (val == this)
			return true;
		return val instanceof LuaUserdata && m_instance.equals(((LuaUserdata) val).m_instance);
	}

	public LuaValue eq(LuaValue val) { return valueOf(eq_b(val)); }

	public boolean eq_b(LuaValue val) {
		if (val.raweq(this))
			return true;
		return val.isuserdata() && eqmt(val);
	}

	public boolean raweq(LuaValue val) { return val.raweq(this); }

	public boolean raweq(LuaUserdata val) {
		return val == this || (val.m_metatable == m_metatable && m_instance.equals(val.m_instance));
	}

	public boolean eqmt(LuaValue val) {
		if (m_metatable == null || !val.isuserdata())
			return false;
		LuaValue valmt = val.getmetatable();
		return valmt != null && eqmtcall(this, m_metatable, val, valmt);
	}
}
