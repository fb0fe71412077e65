/*
 * Holds one credential card record as an ORMLite table row, so every annotated field below becomes
 * a column with the field's own name, and the public getters and setters only move values in and
 * out of memory. Links to the owning person and to the card format are kept as plain integer
 * columns, not as ORMLite foreign objects, so loading a Card runs no extra queries and nothing
 * checks that those ids exist. None of the setters validates its value.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * With no tableName given, ORMLite derives the table name from the class name, so renaming the
 * class renames the table it reads and writes.
 */
@DatabaseTable
public class Card extends CacheableEntity {

	/**
	 * Plain integer id of the format rather than a foreign CardFormat reference, so callers must
	 * look the format up themselves.
	 */
	@DatabaseField
	private int cardFormat;

	/**
	 * Kept as text, so leading zeros and digit strings longer than an int can hold survive
	 * unchanged.
	 */
	@DatabaseField
	private String cardNumber;

	/**
	 * Stored as given in its own text column; this class applies no hashing or length rule.
	 */
	@DatabaseField
	private String pin;

	/**
	 * This and the other int settings below are saved as 0 when never set, because Java
	 * initialises int fields to zero.
	 */
	@DatabaseField
	private int inputSuppressed;

	@DatabaseField
	private int extendAccess;

	@DatabaseField
	private int pinCommands;

	@DatabaseField
	private int cardIssueLevel;

	@DatabaseField
	private int pinExempt;

	/**
	 * Integer key of the person holding the card; it reads 0 when never set.
	 */
	@DatabaseField
	private int personId;

	/**
	 * Start and end of validity are stored as text exactly as written, so comparisons and date
	 * parsing depend on whatever format the writer used.
	 */
	@DatabaseField
	private String activeFrom;

	@DatabaseField
	private String activeTo;

	@DatabaseField
	private int defaultFloor;

	@DatabaseField
	private int apbExempt;

	@DatabaseField
	private int accessType;

	/**
	 * Eight numbered access group slots, each its own column; there is no list form, so adding a
	 * ninth means a new field, getter, setter and column.
	 */
	@DatabaseField
	private int accessGroup1;

	@DatabaseField
	private int accessGroup2;

	@DatabaseField
	private int accessGroup3;

	@DatabaseField
	private int accessGroup4;

	@DatabaseField
	private int accessGroup5;

	@DatabaseField
	private int accessGroup6;

	@DatabaseField
	private int accessGroup7;

	@DatabaseField
	private int accessGroup8;

	/**
	 * The special settings use separate int columns for a standard one, a disability one and six
	 * numbered custom slots from 0 to 5.
	 */
	@DatabaseField
	private int specialStandard;

	@DatabaseField
	private int specialDisability;

	@DatabaseField
	private int specialCustom0;

	@DatabaseField
	private int specialCustom1;

	@DatabaseField
	private int specialCustom2;

	@DatabaseField
	private int specialCustom3;

	@DatabaseField
	private int specialCustom4;

	@DatabaseField
	private int specialCustom5;

	@DatabaseField
	private int setId;

	/**
	 * ORMLite reads and writes the fields directly rather than through these accessors, so logic
	 * added to a setter does not run when a row is loaded.
	 */
	public int getPersonId() {
		return personId;
	}

	public void setPersonId(int personId) {
		this.personId = personId;
	}

	public int getSpecialStandard() {
		return specialStandard;
	}

	public void setSpecialStandard(int specialStandard) {
		this.specialStandard = specialStandard;
	}

	public int getSpecialDisability() {
		return specialDisability;
	}

	public void setSpecialDisability(int specialDisability) {
		this.specialDisability = specialDisability;
	}

	public int getSpecialCustom0() {
		return specialCustom0;
	}

	public void setSpecialCustom0(int specialCustom0) {
		this.specialCustom0 = specialCustom0;
	}

	public int getSpecialCustom1() {
		return specialCustom1;
	}

	public void setSpecialCustom1(int specialCustom1) {
		this.specialCustom1 = specialCustom1;
	}

	public int getSpecialCustom2() {
		return specialCustom2;
	}

	public void setSpecialCustom2(int specialCustom2) {
		this.specialCustom2 = specialCustom2;
	}

	public int getSpecialCustom3() {
		return specialCustom3;
	}

	public void setSpecialCustom3(int specialCustom3) {
		this.specialCustom3 = specialCustom3;
	}

	public int getSpecialCustom4() {
		return specialCustom4;
	}

	public void setSpecialCustom4(int specialCustom4) {
		this.specialCustom4 = specialCustom4;
	}

	public int getSpecialCustom5() {
		return specialCustom5;
	}

	public void setSpecialCustom5(int specialCustom5) {
		this.specialCustom5 = specialCustom5;
	}

	public int getAccessType() {
		return accessType;
	}

	public void setAccessType(int accessType) {
		this.accessType = accessType;
	}

	public int getAccessGroup1() {
		return accessGroup1;
	}

	public void setAccessGroup1(int accessGroup1) {
		this.accessGroup1 = accessGroup1;
	}

	public int getAccessGroup2() {
		return accessGroup2;
	}

	public void setAccessGroup2(int accessGroup2) {
		this.accessGroup2 = accessGroup2;
	}

	public int getAccessGroup3() {
		return accessGroup3;
	}

	public void setAccessGroup3(int accessGroup3) {
		this.accessGroup3 = accessGroup3;
	}

	public int getAccessGroup4() {
		return accessGroup4;
	}

	public void setAccessGroup4(int accessGroup4) {
		this.accessGroup4 = accessGroup4;
	}

	public int getAccessGroup5() {
		return accessGroup5;
	}

	public void setAccessGroup5(int accessGroup5) {
		this.accessGroup5 = accessGroup5;
	}

	public int getAccessGroup6() {
		return accessGroup6;
	}

	public void setAccessGroup6(int accessGroup6) {
		this.accessGroup6 = accessGroup6;
	}

	public int getAccessGroup7() {
		return accessGroup7;
	}

	public void setAccessGroup7(int accessGroup7) {
		this.accessGroup7 = accessGroup7;
	}

	public int getAccessGroup8() {
		return accessGroup8;
	}

	public void setAccessGroup8(int accessGroup8) {
		this.accessGroup8 = accessGroup8;
	}

	public int getDefaultFloor() {
		return defaultFloor;
	}

	public void setDefaultFloor(int defaultFloor) {
		this.defaultFloor = defaultFloor;
	}

	public int getApbExempt() {
		return apbExempt;
	}

	public void setApbExempt(int apbExempt) {
		this.apbExempt = apbExempt;
	}

	public String getActiveFrom() {
		return activeFrom;
	}

	public void setActiveFrom(String activeFrom) {
		this.activeFrom = activeFrom;
	}

	public String getActiveTo() {
		return activeTo;
	}

	public void setActiveTo(String activeTo) {
		this.activeTo = activeTo;
	}

	public int getSetId() {
		return this.setId;
	}
	public void setSetId(int value) {
		setId = value;
	}

	public int getCardFormat()
	{
		return this.cardFormat;
	}
	public void setCardFormat(int value) {
		cardFormat = value;
	}

	public String getCardNumber()
	{
		return this.cardNumber;
	}
	public void setCardNumber(String value) {
		cardNumber = value;
	}

	public String getPin()
	{
		return this.pin;
	}
	public void setPin(String value) {
		pin = value;
	}

	public int getInputSuppressed()
	{
		return this.inputSuppressed;
	}
	public void setInputSuppressed(int value) {
		inputSuppressed = value;
	}

	public int getExtendAccess()
	{
		return this.extendAccess;
	}
	public void setExtendAccess(int value) {
		extendAccess = value;
	}

	public int getPinCommands()
	{
		return this.pinCommands;
	}
	public void setPinCommands(int value) {
		pinCommands = value;
	}

	public int getCardIssueLevel()
	{
		return this.cardIssueLevel;
	}
	public void setCardIssueLevel(int value) {
		cardIssueLevel = value;
	}

	public int getPinExempt()
	{
		return this.pinExempt;
	}
	public void setPinExempt(int value) {
		pinExempt = value;
	}
}
