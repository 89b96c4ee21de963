/*
 * Plain holder pairing a city name with its branch district number.
 */
package com.selvora.resource;

/**
 * 城市信息
 * 
 */
public class City {
	public String branchDistrictNo;
	
	public String cityName;
}
