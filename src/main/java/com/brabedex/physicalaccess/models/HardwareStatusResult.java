/*
 * Wraps a batch of per-device HardwareStatus entries together with the sessionStateId and seqToken
 * integers. The list is held by reference rather than copied, and it stays null until set because
 * nothing initialises it.
 */
package com.brabedex.physicalaccess.models;

import java.util.List;

public class HardwareStatusResult {

    private int sessionStateId;

    private List<HardwareStatus> hardwareStatusArray;

    private int seqToken;

    public int getSessionStateId() {
        return sessionStateId;
    }

    public void setSessionStateId(int sessionStateId) {
        this.sessionStateId = sessionStateId;
    }

    public List<HardwareStatus> getHardwareStatusArray() {
        return hardwareStatusArray;
    }

    public void setHardwareStatusArray(List<HardwareStatus> hardwareStatusArray) {
        this.hardwareStatusArray = hardwareStatusArray;
    }

    public int getSeqToken() {
        return seqToken;
    }

    public void setSeqToken(int seqToken) {
        this.seqToken = seqToken;
    }

}
