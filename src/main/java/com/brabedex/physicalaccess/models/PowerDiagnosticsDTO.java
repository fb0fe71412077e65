/*
 * Power-specific subtype of DiagnosticsDTO that adds no fields or methods of its own.
 */
package com.brabedex.physicalaccess.models;

public class PowerDiagnosticsDTO extends DiagnosticsDTO {
	private static final long serialVersionUID = -5565006733744737933L;

	public PowerDiagnosticsDTO() {}
	
}
