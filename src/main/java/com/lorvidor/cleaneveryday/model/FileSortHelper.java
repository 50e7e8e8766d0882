/*
 * Holds one FileInfo comparator per SortMethod in the comparators map. Each comparator extends
 * FileComparator, which first separates directories from files according to descending, and only
 * then compares two entries of the same kind by name, size, date or type.
 */
package com.lorvidor.cleaneveryday.model;

import com.lorvidor.cleaneveryday.util.Util;

import java.util.Comparator;
import java.util.HashMap;

public class FileSortHelper {
	public enum SortMethod {
		name,
		size,
		date,
		type,
	}
	public SortMethod sortMethod;
	public boolean descending;
	public HashMap<SortMethod, Comparator> comparators;
	public Comparator nameComparator;
	public Comparator sizeComparator;
	public Comparator dateComparator;
	public Comparator typeComparator;

	public SortMethod getSortMethod(){
		return sortMethod;
	}

	public FileSortHelper(){
		sortMethod = SortMethod.name;
		comparators = new HashMap<SortMethod, Comparator>();
		nameComparator = new FileComparator(){
			@Override
			public int compareContent(FileInfo f1, FileInfo f2) {
				return f1.fileName.compareToIgnoreCase(f2.fileName);
			}
		};
		sizeComparator = new FileComparator(){
			@Override
			public int compareContent(FileInfo f1, FileInfo f2) {
				// A larger size sorts first. For sizes 10 and 5 the difference is 5, compareSign
				// gives -1, and the 10-byte file goes first.
				return compareSign(f1.fileSize - f2.fileSize);
				
			}
		};
		dateComparator = new FileComparator(){
			@Override
			public int compareContent(FileInfo f1, FileInfo f2) {
				// With dates 5 and 10 the difference is 5, giving -1, so the older file goes
				// first.
				return compareSign(f2.ModifiedDate - f1.ModifiedDate);
				
			}
		};
		typeComparator = new FileComparator(){
			@Override
			public int compareContent(FileInfo file1, FileInfo file2) {
				// Compares extensions ignoring case; when they match, compares the names without
				// their extensions.
				int result = Util.getFileExtension(file1.fileName).compareToIgnoreCase(
						Util.getFileExtension(file2.fileName));
				if (result != 0)
					return result;
				else
					return Util.stripExtension(file1.fileName).compareToIgnoreCase(
							Util.stripExtension(file2.fileName));
			}
		};
		sortMethod = SortMethod.name;
		comparators.put(SortMethod.name, nameComparator);
		comparators.put(SortMethod.size, sizeComparator);
		comparators.put(SortMethod.date, dateComparator);
		comparators.put(SortMethod.type, typeComparator);
	}
	
	/**
	 * Inverts the sign of a difference: a positive value gives -1, a negative value gives 1, and
	 * zero gives 0.
	 */
	public final int compareSign(long l){
		return l > 0 ? -1 : (l < 0 ? 1 : 0);
	}
	public abstract class FileComparator implements Comparator<FileInfo>{
		@Override
		public int compare(FileInfo f1, FileInfo f2) {
			// Directories go before files unless descending is set. descending does not reverse
			// the order inside compareContent.
			if (f1.IsDir == f2.IsDir) {
				return compareContent(f1, f2);
			} else {
				if (descending) {
					return f1.IsDir ? 1 : -1;
				} else {
					return f1.IsDir ? -1 : 1;
				}
			}
		}
		public abstract int compareContent(FileInfo f1, FileInfo f2);
	}

}
