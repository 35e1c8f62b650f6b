package com.belroren.mcommons.controller.datahandling;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents rules for user's password.
 */
public class UserPasswordRules implements Serializable {

	public final boolean checkStrength;

	public final int minLength;

	public static final long serialVersionUID = 1L;

	public UserPasswordRules() {
		this.checkStrength = false;
		// A minLength of 0 with checkStrength off applies no rule.
		this.minLength = 0;
	}

	public UserPasswordRules(boolean checkStrength, int minLength) {
		this.checkStrength = checkStrength;
		this.minLength = minLength;
	}

	/**
	 * Returns true if the pattern is found in the given input.
	 *
	 * @param pattern  The regular expression
	 * @param inputStr The input to search
	 * @return true if the pattern is found
	 */
	public static boolean matchesPattern(String pattern, CharSequence inputStr) {
		// The pattern is compiled on every call. find succeeds on a match anywhere in the input,
		// not just a whole-string match.
		Pattern pr = Pattern.compile(pattern);
		Matcher m = pr.matcher(inputStr);
		return m.find();
	}

	/**
	 * Enumerated class codes used according to password validation.
	 */
	public enum PasswordError {
		PASSWORD_VALIDATION_MIN_SIX_LENGHT("6"),
		PASSWORD_VALIDATION_AT_LEAST_LOWER_CASE("l"),
		PASSWORD_VALIDATION_AT_LEAST_UPPER_CASE("u"),
		PASSWORD_VALIDATION_AT_LEAST_DIGIT("d"),
		PASSWORD_VALIDATION_AT_LEAST_SPECIAL("s"),
		PASSWORD_VALIDATION_REPEATED_DO_NOT_MATCH("m"),
		PASSWORD_VALIDATION_AT_LEAST_NUM_CHARS_MATCH("n"),
		/**
		 * The empty code means a problem with no specific code.
		 */
		PASSWORD_VALIDATION_ANOTHER_PROBLEM("");

		public String code;

		PasswordError(String c) {
			this.code = c;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("PasswordError{");
			sb.append("code='").append(code).append('\'');
			sb.append('}');
			return sb.toString();
		}
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("Rules{");
		sb.append("checkStrength=").append(checkStrength);
		sb.append(", minLength=").append(minLength);
		sb.append('}');
		return sb.toString();
	}
}
