/*
 * Wraps a java.io.OutputStream for scripts. Each write, flush and close delegates to it, and any
 * IOException is raised as a Lua error through the private error helper, which throws a LuaError.
 */
package com.selnolia.luabase.instance;

import com.selnolia.luabase.annotation.NotCreatable;
import com.selnolia.luabase.annotation.descriptor.ArgumentName;

import java.io.IOException;

import org.luaj.vm2.LuaValue;

@NotCreatable
public class OutputStream {
    private java.io.OutputStream out;
    
    public OutputStream(java.io.OutputStream out) {
        this.out = out;
    }
    
    private void error(String string) {
        LuaValue.error(string);
    }
    
    public void close() {
        try {
            this.out.close();
        } catch (IOException e) {
            error("I/O Error: "+e.getMessage());
        }
    }
    
    public void flush() {
        try {
            this.out.flush();
        } catch (IOException e) {
            error("I/O Error: "+e.getMessage());
        }
    }
    
    public void write(@ArgumentName("string") String string) {
        try {
            // getBytes uses the platform default charset, so non-ASCII text may encode differently
            // between machines.
            this.out.write(string.getBytes());
        } catch (IOException e) {
            error("I/O Error: "+e.getMessage());
        }
    }
    
    public void write(@ArgumentName("bytes") byte[] bytes) {
        try {
            this.out.write(bytes);
        } catch (IOException e) {
            error("I/O Error: "+e.getMessage());
        }
    }
    
    /**
     * Writes bytes[offset] through bytes[offset + length - 1].
     */
    public void write(@ArgumentName("bytes") byte[] bytes, @ArgumentName("offset") int offset, @ArgumentName("length") int length) {
        try {
            this.out.write(bytes, offset, length);
        } catch (IOException e) {
            error("I/O Error: "+e.getMessage());
        }
    }
    
    /**
     * Only the low 8 bits are written, so 0x141 writes the single byte 0x41.
     */
    public void write(@ArgumentName("byte") int b) {
        try {
            this.out.write(b);
        } catch (IOException e) {
            error("I/O Error: "+e.getMessage());
        }
    }
}
