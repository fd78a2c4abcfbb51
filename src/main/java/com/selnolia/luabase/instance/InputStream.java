/*
 * Wraps a java.io.InputStream for scripts and turns each checked IOException into a Lua error
 * through the private error helper. The multi-byte read variants return two values to Lua: the
 * buffer and the count from the underlying read, where -1 means end of stream. readString hands
 * back the bytes as a Lua string, while the read forms pass the Java byte array through
 * CoerceJavaToLua.
 */
package com.selnolia.luabase.instance;

import com.selnolia.luabase.annotation.NotCreatable;
import com.selnolia.luabase.annotation.descriptor.ArgumentName;

import java.io.IOException;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

@NotCreatable
public class InputStream {

    private java.io.InputStream is;
    
    public InputStream(java.io.InputStream is) {
        this.is = is;
    }
    
    /**
     * LuaValue.error throws a LuaError, so the fallback returns after calls to this helper are
     * never reached.
     */
    private void error(String string) {
        LuaValue.error(string);
    }
    
    public int available() {
       try {
		return is.available();
	} catch (IOException e) {
		error("I/O Error: "+e.getMessage());
		return -1;
	}
    }
    
    public void close() {
        try {
			is.close();
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
		}
    }
    
    /**
     * Marks the current position so that a later reset can return to it, as long as no more than
     * readlimit bytes are read in between.
     */
    public void mark(@ArgumentName("readlimit") int readlimit) { is.mark(readlimit); }
    
    public boolean markSupported() { return is.markSupported(); }
    
    //read
    
    public int readNext() {
        try {
			return this.is.read();
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
			return -1;
		}
    }
    
    /*
     * TODO: check for if underlying implementation does zero length reads here?
     * 
     *  read wouldnt pick up anything
     *  available would return 0 in for no bytes received
     */
    public Varargs readString() {
        try {
            // Sizes the buffer to what can be read without blocking. If available reports 0, the
            // buffer is empty and read returns 0 without consuming input.
            byte[] buffer = new byte[this.is.available()];
            int readResponse = -1;
            readResponse = this.is.read(buffer);
            // valueOf makes a Lua string of the whole buffer, and the count says how many leading
            // bytes were actually filled.
            return LuaValue.varargsOf(new LuaValue[]{LuaValue.valueOf(buffer), LuaValue.valueOf(readResponse)});
        } catch (IOException e) {
            error("I/O Error: "+e.getMessage());
            return LuaValue.NIL;
        }
    }
    
    /*
     * TODO: check for if underlying implementation does zero length reads here?
     * 
     *  read wouldnt pick up anything
     *  available would return 0 in for no bytes received
     */
    public Varargs read() {
        try {
            byte[] buffer = new byte[this.is.available()];
            int readResponse = -1;
            readResponse = this.is.read(buffer);
            // Unlike readString, the buffer reaches Lua as a coerced Java array rather than a Lua
            // string.
            return LuaValue.varargsOf(new LuaValue[]{CoerceJavaToLua.coerce(buffer), LuaValue.valueOf(readResponse)});
        } catch (IOException e) {
            error("I/O Error: "+e.getMessage());
            return LuaValue.NIL;
        }
    }
    
    public Varargs read(@ArgumentName("bufferSize") int bufferSize) {
        // The buffer is allocated at the requested size. With bufferSize 8 and a count of 5, only
        // the first five bytes hold data and the rest stay zero.
        byte[] buffer = new byte[bufferSize];
        int readResponse = -1;
		try {
			readResponse = this.is.read(buffer);
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
		}
        return LuaValue.varargsOf(new LuaValue[]{CoerceJavaToLua.coerce(buffer), LuaValue.valueOf(readResponse)});
    }
    
    /**
     * Bytes land at buffer[offset] onward, up to length of them, so offset + length must not
     * exceed bufferSize. For example, bufferSize 10, offset 2 and length 8 fill indices 2 to 9 at
     * most.
     */
    public Varargs read(@ArgumentName("bufferSize") int bufferSize, @ArgumentName("offset") int offset, @ArgumentName("length") int length) {
        byte[] buffer = new byte[bufferSize];
        int readResponse = -1;
		try {
			readResponse = this.is.read(buffer, offset, length);
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
		}
        return LuaValue.varargsOf(new LuaValue[]{CoerceJavaToLua.coerce(buffer), LuaValue.valueOf(readResponse)});
    }
    
    public void reset() {
        try {
			is.reset();
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
		}
    }

    /**
     * Returns the number of bytes actually skipped, which may be fewer than requested.
     */
    public long skip(@ArgumentName("bytes") long bytes) {
        try {
			return is.skip(bytes);
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
			return -1;
		}
    }
    
}
