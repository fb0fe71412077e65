package com.brabedex.physicalaccess.models;

/**
 * Event received from a pod
 */
public class PodEvent extends Event {
	/**
	 * Keep fixed; changing it breaks deserialising instances written with the current value.
	 */
	private static final long serialVersionUID = -6827175263418988514L;

	/**
	 * Not initialised; null until a caller sets it.
	 */
	private String podSerialNumber;
	
	public PodEvent() {
		super();
	}
	
	/**
	 * The serial number of the pod that sent the event
	 */
	public String getPodSerialNumber() {
		return podSerialNumber;
	}
	
	public void setPodSerialNumber(String value) {
		this.podSerialNumber = value;
	}
}
