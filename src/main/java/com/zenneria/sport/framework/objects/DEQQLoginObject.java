/*
 * A plain holder for an email, a token and an integer email-verified flag, with getters and
 * setters; the flag starts at -1 until a setter assigns it.
 */
package com.zenneria.sport.framework.objects;

public class DEQQLoginObject {
	private String email;
	private String token;
	private int email_verified = -1;

	public String getEmail() {
		return email;
	}

	public int getEmail_verified() {
		return email_verified;
	}

	public String getToken() {
		return token;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEmail_verified(int email_verified) {
		this.email_verified = email_verified;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
