package com.dalnetix.android.smartclaims.app.validator;

import android.util.Patterns;

/**
 * Checks the format of an e-mail address.
 */
public class EmailValidator {

	/**
	 * Returns true for a well-formed address, false for null, "" or a malformed one.
	 */
	public boolean validate(final String email) {
		// The null check must come first, because the matcher would throw on a null input.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
