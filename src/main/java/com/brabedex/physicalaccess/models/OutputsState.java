/*
 * Pairs an output id with a numeric command for that output; both are plain ints with no checks.
 */
package com.brabedex.physicalaccess.models;

public class OutputsState {

	private int outputId;
	
	private int outputCommand;

	public int getOutputId() {
		return outputId;
	}

	public void setOutputId(int outputId) {
		this.outputId = outputId;
	}

	public int getOutputCommand() {
		return outputCommand;
	}

	public void setOutputCommand(int outputCommand) {
		this.outputCommand = outputCommand;
	}
}
