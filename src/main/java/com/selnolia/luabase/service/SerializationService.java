/*
 * Converts script values to byte arrays and back. Boxed primitives are written with
 * ObjectOutputStream's primitive writers and read back by the matching Get*FromBytes reader, while
 * objects of the project's noninstance Serializable type are written whole and read by
 * GetObjectFromBytes. That reader's stream checks every class and proxy interface name against
 * isPermittedClassName before loading it. Failures are reported through the inherited error call,
 * with null, -1 or false as the fallback return.
 */
package com.selnolia.luabase.service;

import com.selnolia.luabase.annotation.descriptor.ArgumentName;
import com.selnolia.luabase.instance.Instance;
import com.selnolia.luabase.noninstance.Serializable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class SerializationService extends Instance {

	// Basic Tools
	
	public byte[] CreateByteArray(@ArgumentName("length") int length) {
		// A negative length makes the array creation throw NegativeArraySizeException; every
		// element starts at zero.
		return new byte[length];
	}
	
	// Serialization
	
	/**
	 * Serializes an Object to a byte array
	 * If the obj parameter is null, it will return a byte[] holding a single zero byte
	 * 
	 * @param obj
	 * The object that will be serialized 
	 * @return Byte array
	 */
	public byte[] GetBytesFromObject(@ArgumentName("obj") Object obj) {
		// A null argument yields a one-element array holding 0 rather than null.
		if (obj == null)
			return new byte[1];
		
		// Strings are encoded with the platform default charset and returned raw, so unlike every
		// other branch their bytes carry no object stream header.
		if (obj instanceof String)
			return ((String)obj).getBytes();
		
		// Each primitive branch writes the stream header, then the value in block-data mode. The
		// flush is needed because ObjectOutputStream buffers block data, and without it
		// toByteArray would hold only the header. For example, an Integer gives 4 header bytes, a
		// 2-byte block marker and 4 value bytes, 10 bytes in all.
		if (obj instanceof Integer) {
			try {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				ObjectOutputStream o = new ObjectOutputStream(b);
				o.writeInt((int)obj);
				o.flush();
				return b.toByteArray();
			} catch (IOException e) {
				error("I/O Error: "+e.getMessage());
			}
		}
		
		// A Double takes the same path with 8 value bytes, giving 14 bytes in all.
		if (obj instanceof Double) {
			try {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				ObjectOutputStream o = new ObjectOutputStream(b);
				o.writeDouble((double)obj);
				o.flush();
				return b.toByteArray();
			} catch (IOException e) {
				error("I/O Error: "+e.getMessage());
			}
		}
		
		
		if (obj instanceof Float) {
			try {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				ObjectOutputStream o = new ObjectOutputStream(b);
				o.writeFloat((float)obj);
				o.flush();
				return b.toByteArray();
			} catch (IOException e) {
				error("I/O Error: "+e.getMessage());
			}
		}
		
		
		if (obj instanceof Long) {
			try {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				ObjectOutputStream o = new ObjectOutputStream(b);
				o.writeLong((long)obj);
				o.flush();
				return b.toByteArray();
			} catch (IOException e) {
				error("I/O Error: "+e.getMessage());
			}
		}
		
		if (obj instanceof Short) {
			try {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				ObjectOutputStream o = new ObjectOutputStream(b);
				o.writeShort((short)obj);
				o.flush();
				return b.toByteArray();
			} catch (IOException e) {
				error("I/O Error: "+e.getMessage());
			}
		}
		
		if (obj instanceof Character) {
			try {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				ObjectOutputStream o = new ObjectOutputStream(b);
				o.writeChar((char)obj);
				o.flush();
				return b.toByteArray();
			} catch (IOException e) {
				error("I/O Error: "+e.getMessage());
			}
		}
		
		if (obj instanceof Boolean) {
			try {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				ObjectOutputStream o = new ObjectOutputStream(b);
				o.writeBoolean((boolean)obj);
				o.flush();
				return b.toByteArray();
			} catch (IOException e) {
				error("I/O Error: "+e.getMessage());
			}
		}
		
		// These objects are written as full object graphs with class descriptors, which
		// GetObjectFromBytes checks when reading them back.
		if (obj instanceof Serializable) {
			try {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				ObjectOutputStream o = new ObjectOutputStream(b);
				o.writeObject(obj);
				o.flush();
				return b.toByteArray();
			} catch (IOException e) {
				error("I/O Error: "+e.getMessage());
			}
		}
		
		// Reached for any type not matched above, such as arrays or other instances.
		error("Attempt to serialize unserializable object.");
		return null;
	}
	
	// Deserialization
	
	public Object GetObjectFromBytes(@ArgumentName("bytes") byte[] bytes) {
		// Reads one object through the filtering stream. Any exception, including a rejected class
		// name, is reported with its message, and null is the fallback return.
		try {
			ObjectInputStream o = createObjectInputStream(bytes);
			return o.readObject();
		} catch (Exception e) {
			error("Deserialization Error: "+e.getMessage());
			return null;
		}
	}
	
	private ObjectInputStream createObjectInputStream(byte[] bytes) throws IOException {
		// Both resolution hooks are overridden, so each ordinary class descriptor and each proxy
		// interface name must pass isPermittedClassName before it is loaded. A rejected name stops
		// the read with InvalidClassException.
		return new ObjectInputStream(new ByteArrayInputStream(bytes)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				if (!isPermittedClassName(desc.getName()))
					throw new InvalidClassException(desc.getName(), "Class not permitted for deserialization");
				return super.resolveClass(desc);
			}

			@Override
			protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
				for (String iface : interfaces)
					if (!isPermittedClassName(iface))
						throw new InvalidClassException(iface, "Class not permitted for deserialization");
				return super.resolveProxyClass(interfaces);
			}
		};
	}

	/**
	 * Accepts classes under com.selnolia.luabase, four listed JDK file and address classes, and
	 * classes whose package is exactly java.lang, java.util or java.math. Subpackages such as
	 * java.util.concurrent do not match, but nested names like java.util.HashMap$Node do, because
	 * only the last dot splits off the package.
	 */
	private static boolean isPermittedClassName(String name) {
		String cname = name;
		while (cname.startsWith("["))
			cname = cname.substring(1);
		if (cname.length() != name.length()) {
			// A single remaining letter is a primitive element type, so primitive arrays of any
			// depth pass.
			if (cname.length() == 1)
				return true;
			// Object arrays are unwrapped to their element class name and checked like plain
			// classes; any other descriptor shape is refused.
			if (cname.startsWith("L") && cname.endsWith(";"))
				cname = cname.substring(1, cname.length() - 1);
			else
				return false;
		}
		if (cname.startsWith("com.selnolia.luabase."))
			return true;
		// the JDK classes that noninstance.io.File and noninstance.net.InetAddress hold
		if (cname.equals("java.io.File") || cname.equals("java.net.InetAddress") || cname.equals("java.net.Inet4Address") || cname.equals("java.net.Inet6Address"))
			return true;
		int dot = cname.lastIndexOf('.');
		// A name with no dot falls in the default package and gets an empty package string, which
		// matches none of the three packages.
		String pkg = dot < 0 ? "" : cname.substring(0, dot);
		return pkg.equals("java.lang") || pkg.equals("java.util") || pkg.equals("java.math");
	}
	
	/**
	 * Pairs with the Integer branch of GetBytesFromObject: readInt consumes the 4 value bytes
	 * after the header, and -1 is the fallback after a reported failure.
	 */
	public int GetIntFromBytes(@ArgumentName("bytes") byte[] bytes) {
		try {
			ByteArrayInputStream b = new ByteArrayInputStream(bytes);
			ObjectInputStream o = new ObjectInputStream(b);
			return o.readInt();
		} catch (Exception e) {
			error("Deserialization Error: "+e.getMessage());
			return -1;
		}
	}
	
	public double GetDoubleFromBytes(@ArgumentName("bytes") byte[] bytes) {
		try {
			ByteArrayInputStream b = new ByteArrayInputStream(bytes);
			ObjectInputStream o = new ObjectInputStream(b);
			return o.readDouble();
		} catch (Exception e) {
			error("Deserialization Error: "+e.getMessage());
			return -1;
		}
	}
	
	public float GetFloatFromBytes(@ArgumentName("bytes") byte[] bytes) {
		try {
			ByteArrayInputStream b = new ByteArrayInputStream(bytes);
			ObjectInputStream o = new ObjectInputStream(b);
			return o.readFloat();
		} catch (Exception e) {
			error("Deserialization Error: "+e.getMessage());
			return -1;
		}
	}
	
	public long GetLongFromBytes(@ArgumentName("bytes") byte[] bytes) {
		try {
			ByteArrayInputStream b = new ByteArrayInputStream(bytes);
			ObjectInputStream o = new ObjectInputStream(b);
			return o.readLong();
		} catch (Exception e) {
			error("Deserialization Error: "+e.getMessage());
			return -1;
		}
	}
	
	/**
	 * Unlike the numeric readers, this one falls back to false after a reported failure.
	 */
	public boolean GetBooleanFromBytes(@ArgumentName("bytes") byte[] bytes) {
		try {
			ByteArrayInputStream b = new ByteArrayInputStream(bytes);
			ObjectInputStream o = new ObjectInputStream(b);
			return o.readBoolean();
		} catch (Exception e) {
			error("Deserialization Error: "+e.getMessage());
			return false;
		}
	}
	
	public short GetShortFromBytes(@ArgumentName("bytes") byte[] bytes) {
		try {
			ByteArrayInputStream b = new ByteArrayInputStream(bytes);
			ObjectInputStream o = new ObjectInputStream(b);
			return o.readShort();
		} catch (Exception e) {
			error("Deserialization Error: "+e.getMessage());
			return -1;
		}
	}
	
}
