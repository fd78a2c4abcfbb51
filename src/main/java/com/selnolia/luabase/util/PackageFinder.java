package com.selnolia.luabase.util;

import com.selnolia.luabase.instance.Instance;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class PackageFinder {
	private static Method getPackages;
	
	// ClassLoader.getPackages is protected, so it is reached through reflection
	static {
		try {
			getPackages = ClassLoader.class.getDeclaredMethod("getPackages");
			getPackages.setAccessible(true);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	public static final String[] findAllPackagesStartingWith(String prefix) {
		ArrayList<String> paks = new ArrayList<String>();
		ClassLoader cl = Instance.class.getClassLoader();
		try {
			// If the static lookup failed, getPackages is null; the exception is caught below and an
			// empty array is returned.
			Package[] pkgs = (Package[]) getPackages.invoke(cl);
			
			for(int i = 0; i < pkgs.length; i++){
				String pkgn = pkgs[i].getName();
				// The prefix package itself is excluded, even when its case differs.
				if(pkgn.startsWith(prefix) && !pkgn.equalsIgnoreCase(prefix)){
					paks.add(pkgn);
				}
			}
		} catch (Exception e) { e.printStackTrace(); }
		return paks.toArray(new String[paks.size()]);
	}
}
