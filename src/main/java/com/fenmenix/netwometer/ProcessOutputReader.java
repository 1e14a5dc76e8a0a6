/*
 * Runnable that reads a process's output line by line and appends each line to the Logs tab;
 * readLine blocks until a line or the end of output comes.
 */
package com.fenmenix.netwometer;

import java.io.BufferedReader;
import java.io.InputStreamReader;

final class ProcessOutputReader implements Runnable {

	// Properties

	private MeterActivity owner;
	/**
	 * A one-element array; the process is taken from slot 0 when run starts, so it must be set by
	 * then.
	 */
	private final Process[] process;

	// Methods

	@Override
	public final void run() {
		// each line the process prints goes to the Logs tab, until its output ends
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(process[0].getInputStream()))) {
			String line;
			while ((line = reader.readLine()) != null)
				owner.logsModel.addLog(line);
		} catch (Exception err) {
			/* reading stops when the process ends */;
		}
	}

	// Implementation

	ProcessOutputReader(MeterActivity owner, Process[] process) {
		this.owner = owner;
		this.process = process;
	}

}
