package com.brabedex.physicalaccess.models;

/**
 * Constant names are what valueOf accepts, so renaming one changes accepted input.
 */
public enum ReportFormat {
	/** Report should be viewed online **/
	WEB,
	/** Report should be viewed as MS Excel file **/
	EXCEL,
}
