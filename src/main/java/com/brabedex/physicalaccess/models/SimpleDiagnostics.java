/*
 * Plain holder for one set of power readings and statuses covering AC and DC supply, battery, coin
 * cell and four fuses. It has no ORMLite annotations and does not implement Serializable, so it is
 * neither a table row nor a serializable DTO by itself. Each value is a raw int, with no unit
 * conversion or range check here.
 */
package com.brabedex.physicalaccess.models;

public class SimpleDiagnostics {
	/**
	 * Status fields keep raw codes, and nothing in this class maps them to names or meanings.
	 */
	private int acStatus;
	private int dcStatus;
	/**
	 * Voltage and current readings are plain ints, so any fractional reading must already be
	 * scaled or rounded before it is set.
	 */
	private int dcVoltage;
	private int dcCurrent;
	/**
	 * The battery has a status code and a separate charge status code, and the two are never
	 * cross-checked here.
	 */
	private int batteryStatus;
	private int batteryChargeStatus;
	private int batteryVoltage;
	private int batteryCurrent;
	private int coinCellVoltage;
	private int coinCellStatus;
	/**
	 * The four fuse statuses are independent fields, and no combined fuse state is computed from
	 * them.
	 */
	private int circuitFuseStatus;
	private int doorFuseStatus;
	private int aux2FuseStatus;
	private int aux1FuseStatus;
	
	/**
	 * Every field starts at 0, so a reading that was never set cannot be told apart from a real
	 * zero.
	 */
	public SimpleDiagnostics () {
		this.acStatus = 0;
		this.dcStatus = 0;
		this.dcVoltage = 0;
		this.dcCurrent = 0;
		this.batteryStatus = 0;
		this.batteryChargeStatus = 0;
		this.batteryVoltage = 0;
		this.batteryCurrent = 0;
		this.coinCellVoltage = 0;
		this.coinCellStatus = 0;
		this.circuitFuseStatus = 0;
		this.doorFuseStatus = 0;
		this.aux2FuseStatus = 0;
		this.aux1FuseStatus = 0;
	}

	public int getAcStatus() {
		return acStatus;
	}

	public void setAcStatus(int value) {
		this.acStatus = value;
	}

	public int getDcStatus() {
		return dcStatus;
	}

	public void setDcStatus(int value) {
		this.dcStatus = value;
	}

	public int getDcVoltage() {
		return dcVoltage;
	}

	public void setDcVoltage(int value) {
		this.dcVoltage = value;
	}

	public int getDcCurrent() {
		return dcCurrent;
	}

	public void setDcCurrent(int value) {
		this.dcCurrent = value;
	}

	public int getBatteryStatus() {
		return batteryStatus;
	}

	public void setBatteryStatus(int value) {
		this.batteryStatus = value;
	}

	public int getBatteryChargeStatus() {
		return batteryChargeStatus;
	}

	public void setBatteryChargeStatus(int value) {
		this.batteryChargeStatus = value;
	}

	public int getBatteryVoltage() {
		return batteryVoltage;
	}

	public void setBatteryVoltage(int value) {
		this.batteryVoltage = value;
	}

	public int getBatteryCurrent() {
		return batteryCurrent;
	}

	public void setBatteryCurrent(int value) {
		this.batteryCurrent = value;
	}

	public int getCoinCellVoltage() {
		return coinCellVoltage;
	}

	public void setCoinCellVoltage(int value) {
		this.coinCellVoltage = value;
	}

	public int getCoinCellStatus() {
		return coinCellStatus;
	}

	public void setCoinCellStatus(int value) {
		this.coinCellStatus = value;
	}

	public int getCircuitFuseStatus() {
		return circuitFuseStatus;
	}

	public void setCircuitFuseStatus(int value) {
		this.circuitFuseStatus = value;
	}

	public int getDoorFuseStatus() {
		return doorFuseStatus;
	}

	public void setDoorFuseStatus(int value) {
		this.doorFuseStatus = value;
	}

	public int getAux2FuseStatus() {
		return aux2FuseStatus;
	}

	public void setAux2FuseStatus(int value) {
		this.aux2FuseStatus = value;
	}

	public int getAux1FuseStatus() {
		return aux1FuseStatus;
	}

	public void setAux1FuseStatus(int value) {
		this.aux1FuseStatus = value;
	}
}
