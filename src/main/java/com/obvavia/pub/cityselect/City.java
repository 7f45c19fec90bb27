/*
 * Parcelable holder for a province, city and district choice, passed through intent extras to and
 * from CitySelectActivity.
 */
package com.obvavia.pub.cityselect;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地区选择实体类：省、市、区
 */
public class City implements Parcelable {

	private String province;
	private String city;
	private String district;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes province, city, district in that order; createFromParcel must read them back in
		// the same order.
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(district);
	}

	public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {

		@Override
		public City createFromParcel(Parcel source) {
			City city = new City();
			city.province = source.readString();
			city.city = source.readString();
			city.district = source.readString();
			return city;
		}

		@Override
		public City[] newArray(int size) {
			// Array factory required by Parcelable.Creator.
			return new City[size];
		}
	};

}
