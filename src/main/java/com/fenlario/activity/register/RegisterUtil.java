/*
 * Holds a string constant, "user", for a registered user joining a company.
 */
package com.fenlario.activity.register;

public class RegisterUtil {
	
	/*
	 * 加入公司的注册用户
	 */
	public static final String USER = "user";
}
