/*
 * Wraps a java.io.InputStream for Lua scripts and passes each call through. Any IOException
 * becomes a LuaError whose message starts with "I/O Error: ". The read methods return new arrays
 * or strings sized to the bytes actually read.
 */
package com.selnolia.luabase.noninstance.io;

import com.selnolia.luabase.annotation.NotCreatable;
import com.selnolia.luabase.annotation.descriptor.ArgumentName;
import com.selnolia.luabase.annotation.descriptor.Hidden;

import java.io.IOException;

import org.luaj.vm2.LuaError;

@NotCreatable
public class InputStream {

	private java.io.InputStream is;
	
	public InputStream( java.io.InputStream is ) {
		this.is = is;
	}
	
	@Hidden
	public java.io.InputStream getJavaInputStream() {
		return is;
	}
	
	/**
	 * Always throws, so the return statements after each call are never reached.
	 */
	protected static void error( String message ) {
		throw new LuaError( message );
	}

	public int GetAvailable() {
		try {
			return is.available();
		} catch (IOException e) {
			error( "I/O Error: " + e.getMessage() );
			//unreachable
			return -1;
		}
	}
	
	public void Close() {
		
		try {
			is.close();
		} catch (IOException e) {
			error( "I/O Error: " + e.getMessage() );
		}
		
	}
	
	/**
	 * Has an effect only when MarkSupported is true. Reset then returns to this point if no more
	 * than readlimit bytes were read in between.
	 */
	public void Mark( @ArgumentName( "readlimit") int readlimit ) {
		is.mark( readlimit );
	}
	
	public boolean MarkSupported() {
		return is.markSupported();
	}
	
	/**
	 * Returns one byte as 0 to 255, or -1 at end of stream.
	 */
	public int ReadNext() {
		
		try {
			return is.read();
		} catch (IOException e) {
			error( "I/O Error: " + e.getMessage() );
			//unreachable
			return -1;
		}
	}
	
	public String ReadString() {
		return ReadString( 1024 );
	}
	
	/**
	 * Decodes with the platform default charset. A negative length throws
	 * NegativeArraySizeException, which the IOException handler does not catch.
	 */
	public String ReadString( @ArgumentName( "length" ) int length ) {
		
		try {
			byte[] buffer = new byte[ length ];
			
			int readResponse = 0;
			
			readResponse = is.read( buffer );
			
			String strResponse = "";
			
			// readResponse is -1 at end of stream, or 0 when length is 0, and both cases leave the
			// result empty.
			if( readResponse > 0 )
				strResponse = new String( buffer, 0, readResponse );
			
			return strResponse;
		} catch (IOException e) {
			error( "I/O Error: " + e.getMessage() );
			//unreachable
			return null;
		}
	}
	
	public byte[] Read() {
		return Read( 1024 );
	}
	
	public byte[] Read( @ArgumentName( "bufferSize" ) int bufferSize ) {
		try {

			byte[] buffer = new byte[ bufferSize ];
			
			int readResponse = 0;
			
			readResponse = is.read( buffer );
			
			// read returns -1 at end of stream
			byte[] resp = new byte[ Math.max( readResponse, 0 ) ];
			
			// Copies only the filled part of the buffer. For example, bufferSize 1024 with 300
			// bytes read gives a 300-byte array.
			for( int i = 0; i < resp.length; i++ )
				resp[ i ] = buffer[ i ];
			
			return resp;
		} catch (IOException e) {
			error ( "I/O Error: " + e.getMessage() );
			//unreachable
			return null;
		}
	}
	
	/**
	 * Bytes land at buffer positions offset to offset+length-1, so bufferSize must be at least
	 * offset+length, or read throws IndexOutOfBoundsException. For example, bufferSize 10, offset
	 * 4 and length 6 fills positions 4 to 9.
	 */
	public byte[] Read( 
			@ArgumentName( "bufferSize" ) int bufferSize, 
			@ArgumentName( "offset" ) int offset, 
			@ArgumentName( "length" ) int length ) {
		
		byte[] buffer = new byte[ bufferSize ];
		
		int readResponse = 0;
		
		try {
			readResponse = is.read( buffer, offset, length );
			
			byte[] responseBuffer = new byte[ Math.max( readResponse, 0 ) ];
			
			// bytes were stored starting at offset
			for( int i = 0; i < responseBuffer.length; i++ )
				responseBuffer[i] = buffer[offset + i];
			
			return responseBuffer;
		} catch (IOException e) {
			error ( "I/O Error: " + e.getMessage() );
		}
		
		return null;
	}
	
	public void Reset() {
		try {
			is.reset();
		} catch (IOException e) {
			error ( "I/O Error: " + e.getMessage() );
		}
	}
	
	/**
	 * Returns the count actually skipped, which may be less than requested.
	 */
	public long Skip( @ArgumentName( "bytes" ) long bytes ) {
		try {
			return is.skip( bytes );
		} catch (IOException e) {
			error( "I/O Error: " + e.getMessage() );
			//unreachable
			return -1;
		}
	}
	
}
