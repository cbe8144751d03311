/*
 * Comparator over Brand that sorts by the letter from letterOf, which SideBar also uses to find a
 * letter's first row.
 */
package com.aldevex.utils;

import com.aldevex.bean.Brand;

import java.util.Comparator;

/**
 * 按首字母排序，"#"排最后；同一字母下名称为"#"的项在前。
 * 首字母取getLetter()，没有时（按编码构造的品牌）取getImg()的编码
 */
public class PinyinComparator implements Comparator<Brand> {

	public int compare(Brand o1, Brand o2) {
		String l1 = letterOf(o1);
		String l2 = letterOf(o2);
		if (!l1.equals(l2)) {
			if ("#".equals(l1)) {
				return 1;
			} else if ("#".equals(l2)) {
				return -1;
			}
			// Other letters compare as plain strings, for example "A" before "B"; when letters
			// tie, both names must be non-null for the check below.
			return l1.compareTo(l2);
		}
		boolean h1 = "#".equals(o1.getName().trim());
		boolean h2 = "#".equals(o2.getName().trim());
		return h1 == h2 ? 0 : (h1 ? -1 : 1);
	}

	public static String letterOf(Brand brand) {
		String letter = brand.getLetter() != null ? brand.getLetter() : brand.getImg();
		return letter.trim().toUpperCase();
	}
}
