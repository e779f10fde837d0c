package com.zaldeza.mayifind;

/**
 * A category or subcategory row of the requirement form. A category keeps its subcategories as
 * JSON text; the spinner shows name.
 */
public class SpinnerVO {
	private String id;
	private String name;
	private String subCategory;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubCategory() {
		return subCategory;
	}

	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}

	@Override
	public String toString() {
		return name;
	}
}
