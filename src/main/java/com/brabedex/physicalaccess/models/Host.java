package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One entry of the controller host history, keyed by the host string itself.
 */
@DatabaseTable
public class Host {
	@DatabaseField(id = true)
	private String host;

	@DatabaseField
	private String name;

	/**
	 * When the entry was added or saved; the history is ordered by this column, named "date".
	 */
	@DatabaseField
	private Date date;

	/** Host, with an optional port after a colon **/
	public String getHost() {
		return host;
	}

	public void setHost(String value) {
		this.host = value;
	}

	/** Optional name given to the host **/
	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public void setDate(Date value) {
		this.date = value;
	}

	/**
	 * Label shown in the host history drop-down: the host, or "name (host)" when it has a name.
	 */
	@Override
	public String toString() {
		if (name == null || name.length() == 0) {
			return host;
		}
		return name + " (" + host + ")";
	}
}
