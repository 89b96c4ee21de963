/*
 * Reply of a file upload: status fields plus the stored file's path.
 */
package com.selvora.resource;

public class UploadFile {
	
	public int code;
	
	public String message;
	
	public String status;
	
	public String filePath;

}
