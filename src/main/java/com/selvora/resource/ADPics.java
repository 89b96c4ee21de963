/*
 * Plain holder for one advertisement entry, kept in CacheData.ADPICS.
 */
package com.selvora.resource;

public class ADPics {
	public String herf;// : 跳转路径,
	public String  imagPath;// : 图片路径
}
