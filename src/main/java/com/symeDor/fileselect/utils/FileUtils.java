package com.symeDor.fileselect.utils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 文件管理类
 */
public class FileUtils {

	/**
	 * 按名称排序列出目录
	 * @param dir 目录
	 * @param type 10000 文件夹和文件, 10001 仅文件, 10002 仅文件夹
	 * @return 排序后的文件, 目录无法列出时为null
	 */
	public static File[] orderByName(File dir, int type) {
		File[] files;
		if (type == 10001) {
			files = dir.listFiles(File::isFile);
		} else if (type == 10002) {
			files = dir.listFiles(File::isDirectory);
		} else {
			files = dir.listFiles();
		}
		if (files != null) {
			Arrays.sort(files, (o1, o2) -> o1.getName().compareTo(o2.getName()));
		}
		return files;
	}

	/**
	 * 获取文件后缀(小写, 不带点), 没有后缀时为""
	 * @param file 文件
	 * @return 后缀
	 */
	public static String getFileType(File file) {
		String name = file.getName();
		int index = name.lastIndexOf('.');
		if (index < 0) {
			return "";
		}
		return name.substring(index + 1).toLowerCase(Locale.ROOT);
	}

	/**
	 * 文件类型是否在列表中, 列表为空时不过滤
	 * @param types 后缀list
	 * @param file 文件
	 * @return 是否包含
	 */
	public static boolean isContainsType(List<String> types, File file) {
		return types == null || types.isEmpty() || types.contains(getFileType(file));
	}
}
