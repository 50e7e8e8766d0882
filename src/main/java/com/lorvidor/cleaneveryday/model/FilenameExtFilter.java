/*
 * Accepts every directory, and any file whose text after the last dot, lowercased, is in
 * extensions; "a.tar.GZ" is checked as "gz". A name with no dot is rejected, and extensions must
 * be set before use.
 */
package com.lorvidor.cleaneveryday.model;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashSet;
import java.util.Locale;

public class FilenameExtFilter implements FilenameFilter {
	
	public HashSet<String> extensions;

	public boolean accept(File dir, String name) {
		if (new File(dir + File.separator + name).isDirectory()) {
			return true;
		} else {
			int ext = name.lastIndexOf('.');
			if (ext != -1) {
				String s = name.subSequence(ext + 1, name.length()).toString();
				return isAllowedExtension(s.toLowerCase(Locale.getDefault()));
			}
			return false;
		}
	}

	public boolean isAllowedExtension(String s) {
		return extensions.contains(s.toLowerCase(Locale.getDefault()));
	}

}
