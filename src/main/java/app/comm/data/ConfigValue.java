/*
 * Holds one configuration setting named by a non-empty code, with candidate values at the user,
 * per-contract, company, global and default levels, and picks one of them through resolve.
 * Equality and hashing use only the code, so instances with the same code but different values are
 * interchangeable as map keys or set members.
 */
package app.comm.data;

import android.text.TextUtils;

import app.comm.util.CursorHelper;

import java.util.Map;

public final class ConfigValue {
	public final String code;
	public String userValue;
	public final Map<String, String> contractValues;
	public String companyValue;
	public String globalValue;
	public String defaultValue;

	public ConfigValue(String configCode, String userValue, String defaultValue, String companyValue, String globalValue) {
		if (TextUtils.isEmpty(configCode))
			throw new IllegalArgumentException("Code need to be not empty");
		this.code = configCode;
		this.companyValue = null;
		this.userValue = null;
		this.globalValue = null;
		this.defaultValue = defaultValue;

		contractValues = new androidx.collection.ArrayMap<>();
	}

	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object != null) {
			if (ConfigValue.class == object.getClass())
				return code.equals(((ConfigValue)object).code);
		}

		return false;
	}

	public int hashCode() {
		return code.hashCode();
	}

	public String toString() {
		StringBuilder append = CursorHelper.startBuilder("Config{code='");

		CursorHelper.appendField(append, code, '\'', ", userValue='");
		CursorHelper.appendField(append, userValue, '\'', ", contractValues=");
		append.append(this.contractValues);
		append.append(", companyValue='");

		CursorHelper.appendField(append, companyValue, '\'', ", globalValue='");
		CursorHelper.appendField(append, globalValue, '\'', ", defaultValue='");

		return append.append(defaultValue).append('\'').append('}').toString();
	}

	/**
	 * Precedence is user value, then the contract value for bindingKey, then company, global and
	 * default; an empty string counts as missing, and the result is never null. Example: userValue
	 * empty and contractValues {"A"->"x"}, so resolve("A") gives "x", while resolve(null) skips
	 * the map and falls through to companyValue.
	 */
	public String resolve(String bindingKey) {
		String str = null;

		if (!TextUtils.isEmpty(bindingKey)) {
			str = contractValues.get(bindingKey);
		}

		str = !TextUtils.isEmpty(userValue)
				? userValue : TextUtils.isEmpty(str)
				? !TextUtils.isEmpty(companyValue)
				? companyValue : !TextUtils.isEmpty(globalValue)
				? globalValue : !TextUtils.isEmpty(defaultValue)
				? defaultValue : "" : str;
		return str;
	}
}
