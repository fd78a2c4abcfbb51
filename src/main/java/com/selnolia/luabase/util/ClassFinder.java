package com.selnolia.luabase.util;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;

public final class ClassFinder {

	/**
	 * The classes that stand directly in the package, not in its subpackages and not nested, sorted
	 * by name. They are found in class folders and jars of the program's own class path; a class
	 * that can't be loaded is left out.
	 */
	public static List<Class<?>> find(String packagename) {
		String path = packagename.replace('.', '/');
		ClassLoader cl = ClassFinder.class.getClassLoader();
		List<String> names = new ArrayList<String>();
		try {
			Enumeration<URL> urls = cl.getResources(path);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				if (url.getProtocol().equals("jar")) {
					Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
					while (entries.hasMoreElements()) {
						String entry = entries.nextElement().getName();
						if (entry.startsWith(path + "/") && entry.indexOf('/', path.length() + 1) < 0)
							addClassName(names, packagename, entry.substring(path.length() + 1));
					}
				} else {
					String[] files = new File(url.toURI()).list();
					for (int i = 0; files != null && i < files.length; i++)
						addClassName(names, packagename, files[i]);
				}
			}
		} catch (IOException | URISyntaxException e) {
			e.printStackTrace();
		}
		Collections.sort(names);

		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (String name : names) {
			try {
				classes.add(Class.forName(name, false, cl));
			} catch (ClassNotFoundException | LinkageError e) {
				// left out
			}
		}
		return classes;
	}

	private static void addClassName(List<String> names, String packagename, String file) {
		if (file.endsWith(".class") && file.indexOf('$') < 0) {
			String name = packagename + "." + file.substring(0, file.length() - ".class".length());
			if (!names.contains(name))
				names.add(name);
		}
	}
}
