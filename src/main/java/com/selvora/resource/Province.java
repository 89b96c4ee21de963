/*
 * Plain holder for one province name.
 */
package com.selvora.resource;

/**
 * 省份信息
 * 
 */
public class Province {
	public String provinceName;
}
