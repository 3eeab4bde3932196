/*
 * Builds an updated file from a source file and a diff file by handing all three to one shared
 * MDiffPatcher; the String overload only wraps the paths in File objects.
 */
package com.taobao.fleamarket.util;

import com.taobao.fleamarket.diff.MDiffPatcher;

import java.io.File;

public class DiffUtil {

	static MDiffPatcher patcher = new MDiffPatcher();
	
	public static void mergeFile(String sourceFilePath,String deffFilePath,String updatedFilePath) throws Exception{
		mergeFile(new File(sourceFilePath), new File(deffFilePath), new File(updatedFilePath));
	}
	
	public static void mergeFile(File sourceFilePath,File deffFilePath,File updatedFilePath) throws Exception{
		patcher.patch(sourceFilePath, deffFilePath, updatedFilePath);
	}
}
