/*
 * Describes a card data layout as an ORMLite row: a name, type codes and bit sizes, plus up to
 * eight field definitions and eight parity bit definitions held as foreign references. For each
 * foreign field only the referenced row's id is written to this table, and foreignAutoRefresh
 * makes ORMLite query each non-null reference again when a CardFormat is loaded, so one load can
 * cost up to sixteen extra lookups. The numbered slots are fixed fields rather than a collection,
 * and unused slots stay null.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class CardFormat extends CacheableEntity {

	@DatabaseField
	private String name;

	@DatabaseField
	private int formatType;

	/**
	 * Total bit length and bits per character are stored as given; nothing here checks that the
	 * field and parity definitions fit inside them.
	 */
	@DatabaseField
	private int bitLength;

	@DatabaseField
	private int bitsPerChar;

	@DatabaseField
	private int tokenType;

	/**
	 * ORMLite names the column for a foreign field after the field with an _id suffix, so renaming
	 * a slot changes its column.
	 */
	@DatabaseField(foreign=true, foreignAutoRefresh=true)
	private FormatField formatField1;

	@DatabaseField(foreign=true, foreignAutoRefresh=true)
	private FormatField formatField2;

	@DatabaseField(foreign=true, foreignAutoRefresh=true)
	private FormatField formatField3;

	@DatabaseField(foreign=true, foreignAutoRefresh=true)
	private FormatField formatField4;

	@DatabaseField(foreign=true, foreignAutoRefresh=true)
	private FormatField formatField5;

	@DatabaseField(foreign=true, foreignAutoRefresh=true)
	private FormatField formatField6;

	@DatabaseField(foreign=true, foreignAutoRefresh=true)
	private FormatField formatField7;

	@DatabaseField(foreign=true, foreignAutoRefresh=true)
	private FormatField formatField8;

	/**
	 * Parity slots work like the format field slots: each stores the id of a ParityBit row and is
	 * re-read on load.
	 */
	@DatabaseField(foreign=true, foreignAutoRefresh=true)
	private ParityBit parity1;

	@DatabaseField(foreign=true, foreignAutoRefresh=true)
	private ParityBit parity2;

	@DatabaseField(foreign=true, foreignAutoRefresh=true)
	private ParityBit parity3;

	@DatabaseField(foreign=true, foreignAutoRefresh=true)
	private ParityBit parity4;

	@DatabaseField(foreign=true, foreignAutoRefresh=true)
	private ParityBit parity5;

	@DatabaseField(foreign=true, foreignAutoRefresh=true)
	private ParityBit parity6;

	@DatabaseField(foreign=true, foreignAutoRefresh=true)
	private ParityBit parity7;

	@DatabaseField(foreign=true, foreignAutoRefresh=true)
	private ParityBit parity8;

	public String getName()
	{
		return this.name;
	}
	public void setName(String value) {
		name = value;
	}

	public int getFormatType()
	{
		return this.formatType;
	}
	public void setFormatType(int value) {
		formatType = value;
	}

	public int getBitLength()
	{
		return this.bitLength;
	}
	public void setBitLength(int value) {
		bitLength = value;
	}

	public int getBitsPerChar()
	{
		return this.bitsPerChar;
	}
	public void setBitsPerChar(int value) {
		bitsPerChar = value;
	}

	public int getTokenType()
	{
		return this.tokenType;
	}
	public void setTokenType(int value) {
		tokenType = value;
	}

	public FormatField getFormatField1() {
		return formatField1;
	}
   /**
    * Setting a slot only changes the in-memory reference; saving this object does not create or
    * update the referenced FormatField, so it must already have its id for the stored link to
    * point at a row.
    */
   public void setFormatField1(FormatField value) {
		formatField1 = value;
	}
   public FormatField getFormatField2() {
	   return formatField2;
   }
   public void setFormatField2(FormatField value) {
	   this.formatField2 = value;
   }
   public FormatField getFormatField3() {
	   return formatField3;
   }
   public void setFormatField3(FormatField value) {
	   this.formatField3 = value;
   }
   public FormatField getFormatField4() {
	   return formatField4;
   }
   public void setFormatField4(FormatField value) {
	   this.formatField4 = value;
   }
   public FormatField getFormatField5() {
	   return formatField5;
   }
   public void setFormatField5(FormatField value) {
	   this.formatField5 = value;
   }
   public FormatField getFormatField6() {
	   return formatField6;
   }
   public void setFormatField6(FormatField value) {
	   this.formatField6 = value;
   }
   public FormatField getFormatField7() {
	   return formatField7;
   }
   public void setFormatField7(FormatField value) {
	   this.formatField7 = value;
   }
   public FormatField getFormatField8() {
	   return formatField8;
   }
   public void setFormatField8(FormatField value) {
	   this.formatField8 = value;
   }

   /**
    * A slot that was never set returns null, so callers walking the eight slots must skip nulls.
    */
   public ParityBit getParity1() {
      return parity1;
   }
   public void setParity1(ParityBit value) {
	   this.parity1 = value;
   }
   public ParityBit getParity2() {
	   return parity2;
   }
   public void setParity2(ParityBit value) {
	   this.parity2 = value;
   }
   public ParityBit getParity3() {
	   return parity3;
   }
   public void setParity3(ParityBit value) {
	   this.parity3 = value;
   }
   public ParityBit getParity4() {
	   return parity4;
   }
   public void setParity4(ParityBit value) {
	   this.parity4 = value;
   }
   public ParityBit getParity5() {
	   return parity5;
   }
   public void setParity5(ParityBit value) {
	   this.parity5 = value;
   }
   public ParityBit getParity6() {
	   return parity6;
   }
   public void setParity6(ParityBit value) {
	   this.parity6 = value;
   }
   public ParityBit getParity7() {
	   return parity7;
   }
   public void setParity7(ParityBit value) {
	   this.parity7 = value;
   }
   public ParityBit getParity8() {
	   return parity8;
   }
   public void setParity8(ParityBit value) {
	   this.parity8 = value;
   }

}
