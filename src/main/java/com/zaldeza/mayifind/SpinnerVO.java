package com.zaldeza.mayifind;

/**
 * A category or subcategory row of the requirement form. A category keeps its subcategories as
 * JSON text; the spinner shows cityName.
 */
public class SpinnerVO {
	private String cityId;
	private String cityName;
	private String subCategory;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getSubCategory() {
		return subCategory;
	}

	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}

	@Override
	public String toString() {
		return cityName;
	}
}
