package ice.eparkspace.utils.vo;

import java.io.Serializable;

/**
 * The addressComponent of the map geocoder's answer.
 */
public class BaiduAddressInfo implements Serializable {

	private static final long serialVersionUID = -8125226349912840710L;

	private String province;

	private String city;

	private String district;

	private String street;

	private String street_number;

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

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreet_number() {
		return street_number;
	}

	public void setStreet_number(String street_number) {
		this.street_number = street_number;
	}

	/**
	 * The address as shown: province, city, district, street and number; a missing part, or one
	 * that repeats the part before it (a city that is its own province), is left out.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (String s : new String[] { province, city, district, street, street_number })
			if (s != null && !sb.toString().endsWith(s))
				sb.append(s);
		return sb.toString();
	}
}
