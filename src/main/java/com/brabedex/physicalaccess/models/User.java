package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;

/**
 * Loading a user also loads all its custom fields. The id comes from CacheableEntity, which is not
 * Serializable, so it is not carried when a user is serialised.
 */
@DatabaseTable
public class User extends CacheableEntity implements Serializable {
	private static final long serialVersionUID = -2431025086016409554L;

	@DatabaseField
	private int allowLogin;

	@DatabaseField
	private String loginName;

	@DatabaseField
	private String password;

	@DatabaseField
	private int roleId;

	@DatabaseField
	private boolean yubikeyEnabled;

	@DatabaseField
	private String yubikeyValue;

	@DatabaseField
	private String lastName;

	@DatabaseField
	private String firstName;

	@DatabaseField
	private String middleName;

	/**
	 * File name of the person's picture under /pictures/ on the controller.
	 */
	@DatabaseField
	private String picture;

	/**
	 * Filled from CustomField rows whose user column matches this user; null on an instance built
	 * with new until set.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<CustomField> customFields;

	/** 0 when the user may not log in **/
	public int getAllowLogin() {
		return allowLogin;
	}

	public void setAllowLogin(int value) {
		this.allowLogin = value;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String value) {
		this.loginName = value;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String value) {
		this.password = value;
	}

	/** Id of the user's Role **/
	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int value) {
		this.roleId = value;
	}

	public boolean isYubikeyEnabled() {
		return yubikeyEnabled;
	}

	public void setYubikeyEnabled(boolean value) {
		this.yubikeyEnabled = value;
	}

	public String getYubikeyValue() {
		return yubikeyValue;
	}

	public void setYubikeyValue(String value) {
		this.yubikeyValue = value;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String value) {
		this.lastName = value;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String value) {
		this.firstName = value;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String value) {
		this.middleName = value;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String value) {
		this.picture = value;
	}

	public Collection<CustomField> getCustomFields() {
		return customFields;
	}

	public void setCustomFields(Collection<CustomField> value) {
		this.customFields = value;
	}
}
