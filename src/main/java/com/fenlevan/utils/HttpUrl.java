/*
 * Fixed server addresses for the data endpoint and for single and multiple picture uploads.
 */
package com.fenlevan.utils;

public class HttpUrl {
	public static final String DATA_URL = "http://files.example/fenlevan/data.php";
	public static final String UPLOAD_PIC_URL = "http://files.example/fenlevan/upload_pic.php";
	public static final String UPLOAD_MOREPIC_URL = "http://files.example/fenlevan/mulitupload_pic.php";
}
