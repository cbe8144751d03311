/*
 * Stores category-named values as four ints and two strings behind plain accessors, with nothing
 * checking that depth, parent id and the children flag agree with each other.
 */
package com.aldevex.bean;

import java.io.Serializable;

public class Product implements Serializable{
	private int CategoryId;
	private String CategoryName;
	private String ChildrenName;
	private int CategoryDepth;
	private int ParentCategoryId;
	private int  HasChildren;
	
	public int getCategoryId() {
		return CategoryId;
	}
	/**
	 * Field names are capitalized and parameters are not, so the unqualified assignment targets
	 * the field. Every other setter in this class relies on the same case difference.
	 */
	public void setCategoryId(int categoryId) {
		CategoryId = categoryId;
	}
	public String getCategoryName() {
		return CategoryName;
	}
	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}
	public String getChildrenName() {
		return ChildrenName;
	}
	public void setChildrenName(String childrenName) {
		ChildrenName = childrenName;
	}
	public int getCategoryDepth() {
		return CategoryDepth;
	}
	public void setCategoryDepth(int categoryDepth) {
		CategoryDepth = categoryDepth;
	}
	public int getParentCategoryId() {
		return ParentCategoryId;
	}
	public void setParentCategoryId(int parentCategoryId) {
		ParentCategoryId = parentCategoryId;
	}
	public int getHasChildren() {
		return HasChildren;
	}
	public void setHasChildren(int hasChildren) {
		HasChildren = hasChildren;
	}
	
	
}
