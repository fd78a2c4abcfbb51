package com.selnolia.luabase.service;

import com.selnolia.luabase.annotation.ReadOnly;
import com.selnolia.luabase.annotation.descriptor.APIHidden;
import com.selnolia.luabase.annotation.descriptor.ArgumentDefault;
import com.selnolia.luabase.annotation.descriptor.ArgumentName;
import com.selnolia.luabase.annotation.descriptor.ArgumentOptional;
import com.selnolia.luabase.annotation.descriptor.ArgumentTypeOverride;
import com.selnolia.luabase.api.ArgumentType;
import com.selnolia.luabase.enumeration.HttpContentType;
import com.selnolia.luabase.instance.Instance;
import com.selnolia.luabase.lib.JSONLib;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import org.luaj.vm2.LuaValue;

public class HttpService extends Instance {

	// Public Properties

	@ReadOnly public boolean
		HttpEnabled = true;				// Whether or not HTTP connections are enabled

	// Private Constants

	private static final String
		jvers = System.getProperty("java.version");

	// Public Methods

	/**
	 * Decodes a string in JSON format to a LuaTable
	 * @param	input	The string in JSON format
	 * @return	The decoded LuaTable
	 */
	public @ArgumentTypeOverride(ArgumentType.LuaTable) LuaValue JSONDecode(@ArgumentName("input") String input) {
		return JSONLib.decode.call(LuaValue.valueOf(input));
	}

	/**
	 * Encodes a LuaTable to a string according to the JSON format
	 * @param	input	The LuaTable to be encoded
	 * @return	The encoded string in JSON format
	 */
	public String JSONEncode(@ArgumentName("input") LuaValue input) {
		return JSONLib.encode.call(input).tojstring();
	}

	/**
	 * Encodes a string so that it can be safely transmitted across a URL
	 * @param	input	The string to be encoded
	 * @return	The encoded string
	 */
	public String UrlEncode(@ArgumentName("input") String input) {
		try {
			return URLEncoder.encode(input, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			error("Error encoding input.");
			return null;
		}
	}

	// Private Methods

	/**
	 * Prepares a HttpURLConnection
	 * @param	surl	The URL as a string
	 * @return	The URL connection instance
	 * @throws	IOException	if an I/O error occured
	 */
	private HttpURLConnection createConnection(String surl) throws IOException {
		URL url = new URL(surl);
		HttpURLConnection con = (HttpURLConnection)url.openConnection();
		con.setDoOutput(true);
		con.setDoInput(true);
		con.setInstanceFollowRedirects(true);
		con.setRequestProperty("User-Agent", "LuaBase/1.0 Java/" + jvers);
		return con;
	}

	/**
	 * Downloads webpage with hidden optional
	 * @see GetAsync
	 */
	public @APIHidden String GetAsync(@ArgumentName("url") String url) {
		return GetAsync(url, false);
	}

	/**
	 * Downloads a webpage and returns its result
	 * @param	url		The URL as a string
	 * @param	nocache	Whether or not to bypass a cached copy
	 * @return	The webpage contents as a string
	 */
	public String GetAsync(@ArgumentName("url") String url, @ArgumentName("nocache") @ArgumentDefault("false") @ArgumentOptional boolean nocache) {
		if (url == null)
			error("Argument 1 expected String, got nil");
		try {
			HttpURLConnection con = createConnection(url);
			con.setRequestMethod("GET");
			con.setUseCaches(!nocache);
			con.connect();
			BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
			StringBuilder sb = new StringBuilder();
			String line;
			try {
				while ((line = br.readLine()) != null)
					sb.append(line).append('\n');
			} finally {
				br.close();
			}
			return sb.toString();
		} catch (MalformedURLException e) {
			error("Malformed URL");
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
		}
		return null;
	}
	
	/**
	 * Downloads webpage with optional(s) hidden
	 * @see PostAsync
	 */
	public @APIHidden String PostAsync(@ArgumentName("url") String url, @ArgumentName("data") String data) {
		return PostAsync(url, data, HttpContentType.ApplicationJson);
	}
	
	/**
	 * Downloads webpage with posted information and returns its result
	 * @param	url		The URL as a string
	 * @param	data	The POST data
	 * @return	The webpage contents.
	 */
	public String PostAsync(@ArgumentName("url") String url, @ArgumentName("data") String data, @ArgumentName("content_type") @ArgumentDefault("ApplicationJson") @ArgumentOptional HttpContentType content_type) {
		if (url == null)
			error("Argument 1 expected String, got nil");
		if (data == null)
			error("Argument 2 expected String, got nil");
		if (content_type == null)
			content_type = HttpContentType.ApplicationJson;
		try {
			byte[] bytedata = data.getBytes();
			// Bodies larger than 256 bytes are gzip-compressed, and Content-Encoding says so
			boolean gzip = bytedata.length > 256;
			if (gzip) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream(bytedata.length);
				GZIPOutputStream zipstream = new GZIPOutputStream(baos);
				zipstream.write(bytedata);
				zipstream.close();
				baos.close();
				bytedata = baos.toByteArray();
			}
			URL turl = new URL(url);
			HttpURLConnection con = (HttpURLConnection)turl.openConnection();
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setUseCaches(false);
			con.setRequestProperty("Content-Type", contentTypeToString(content_type));
			con.setRequestProperty("Content-Length", Integer.toString(bytedata.length));
			if (gzip)
				con.setRequestProperty("Content-Encoding", "gzip");
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.write(bytedata);
			wr.flush();
			wr.close();
			BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
			StringBuilder sb = new StringBuilder();
			String line;
			try {
				while ((line = br.readLine()) != null)
					sb.append(line).append('\n');
			} finally {
				br.close();
			}
			return sb.toString();
		} catch (MalformedURLException e) {
			error("Malformed URL");
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
		}
		return null;
	}
	
	/**
	 * Turns an HttpContentType object into a string mapping the enums to valid content types
	 * @param	content_type	The HttpContentType to convert the object into a string
	 * @return	The HttpContentType in a string representation
	 */
	private String contentTypeToString(HttpContentType content_type) {
		switch (content_type) {
			case ApplicationJson:
				return "application/json";
			case ApplicationXml:
				return "application/xml";
			case ApplicationUrlEncoded:
				return "application/x-www-form-urlencoded";
			case TextPlain:
				return "text/plain";
			case TextXml:
				return "text/xml";
			default:
				return "application/json";
		}
	}

	/**
	 * Generates a random GUID
	 * @return	The GUID string
	 */
	public String GenerateGUID() {
		return "{" + UUID.randomUUID() + "}";
	}

}
