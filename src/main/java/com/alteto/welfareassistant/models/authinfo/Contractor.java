/*
 * Holds one contractor record nested in the auth payload's Data object, with read-only getters
 * over private fields. Nothing in the class assigns a field, so values arrive only by reflective
 * deserialization. A missing key leaves an int at 0 and a reference at null.
 */
package com.alteto.welfareassistant.models.authinfo;

public class Contractor{

	private String city;

	private String address;

	private int typeId;

	private String university;

	/**
	 * Coordinates are kept as text, so callers must parse latitude and longitude before any
	 * numeric use.
	 */
	private String latitude;

	private String gln;

	private String county;

	private int active;

	private int pharmacyTypeId;

	private int countyId;

	private String telNumber;

	private String ownerName;

	private String province;

	private int provinceId;

	private String hix;

	private String name;

	/**
	 * Typed as Object, so its runtime class depends on what the deserializer produced; check the
	 * type before casting.
	 */
	private Object technicalExpert;

	private int id;

	private int pharmacyServiceTypeId;

	private String longitude;

	public String getAddress(){
		return address;
	}

	public String getCity(){
		return city;
	}

	public int getTypeId(){
		return typeId;
	}

	public String getUniversity(){
		return university;
	}

	public String getLatitude(){
		return latitude;
	}

	public String getGln(){
		return gln;
	}

	public String getCounty(){
		return county;
	}

	public int getActive(){
		return active;
	}

	public int getPharmacyTypeId(){
		return pharmacyTypeId;
	}

	public int getCountyId(){
		return countyId;
	}

	public String getTelNumber(){
		return telNumber;
	}

	public String getOwnerName(){
		return ownerName;
	}

	public String getProvince(){
		return province;
	}

	public int getProvinceId(){
		return provinceId;
	}

	public String getHix(){
		return hix;
	}

	public String getName(){
		return name;
	}

	public Object getTechnicalExpert(){
		return technicalExpert;
	}

	public int getId(){
		return id;
	}

	public int getPharmacyServiceTypeId(){
		return pharmacyServiceTypeId;
	}

	public String getLongitude(){
		return longitude;
	}
}
