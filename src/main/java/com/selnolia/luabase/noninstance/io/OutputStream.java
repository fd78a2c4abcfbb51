/*
 * Wraps a java.io.OutputStream as an Instance so Lua scripts can write strings, byte arrays, array
 * slices or single bytes. Each IOException is reported through the error method inherited from
 * Instance.
 */
package com.selnolia.luabase.noninstance.io;

import com.selnolia.luabase.annotation.NotCreatable;
import com.selnolia.luabase.annotation.descriptor.ArgumentName;
import com.selnolia.luabase.instance.Instance;

import java.io.IOException;

@NotCreatable
public class OutputStream extends Instance {

	private java.io.OutputStream out;
	
	public OutputStream( java.io.OutputStream out ) {
		this.out = out;
	}
	
	public void Close() {
		try {
			out.close();
		} catch (IOException e) {
			error( "I/O Error: " + e.getMessage() );
		}
	}
	
	public void Flush() {
		try {
			out.flush();
		} catch (IOException e) {
			error( "I/O Error: " + e.getMessage() );
		}
	}
	
	public void Write( @ArgumentName( "string" ) String string ) {
		try {
			// getBytes uses the platform default charset, so the bytes written for non-ASCII text
			// depend on the JVM.
			out.write( string.getBytes() );
		} catch (IOException e) {
			error( "I/O Error: " + e.getMessage() );
		}
	}
	
	public void Write( @ArgumentName( "bytes" ) byte[] bytes ) {
		try {
			out.write( bytes );
		} catch (IOException e) {
			error ( "I/O Error: " + e.getMessage() );
		}
	}
	
	public void Write( 
			@ArgumentName( "bytes" ) byte[] bytes, 
			@ArgumentName( "offset" ) int offset, 
			@ArgumentName( "length" ) int length ) {
		
		try {
			// Writes bytes[offset] through bytes[offset+length-1]. For example, offset 2 and
			// length 3 writes indices 2, 3 and 4.
			out.write( bytes, offset, length );
		} catch (IOException e) {
			error( "I/O Error: " + e.getMessage() );
		}
	}
	
	/**
	 * Only the low 8 bits of b are written, so 256 writes the same byte as 0.
	 */
	public void Write( @ArgumentName( "byte" ) int b ) {
		try {
			out.write( b );
		} catch (IOException e) {
			error( "I/O Error: " + e.getMessage() );
		}
	}
	
}
