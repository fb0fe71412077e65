/*
 * Lists the transfer methods a NetworkShare can use, NONE included.
 */
package com.brabedex.physicalaccess.models;

public enum FileTransferProtocol {
	NONE,
	FTP,
	FTPS,
	SMB_CIFS
}
