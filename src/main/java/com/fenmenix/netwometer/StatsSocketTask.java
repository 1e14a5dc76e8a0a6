/*
 * Runnable that connects to the helper on an abstract local socket, writes command as one
 * newline-ended line, and for a stats command hands the reply stream to StatsTab.parseStats before
 * the socket is closed.
 */
package com.fenmenix.netwometer;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.OutputStream;

final class StatsSocketTask implements Runnable {

	// Properties

	private MeterActivity owner;
	private final String command;
	/**
	 * A one-element array the caller reads after the run: slot 0 turns true once the command is
	 * written, and keeps its old value if connecting or writing fails.
	 */
	private final boolean[] result;

	// Methods

	@Override
	public final void run() {
		// sends one command line to the helper; a "stats" reply is read back on the same socket
		LocalSocket socket = new LocalSocket(LocalSocket.SOCKET_STREAM);
		try {
			socket.connect(new LocalSocketAddress("server.netwometer", LocalSocketAddress.Namespace.ABSTRACT));
			OutputStream out = socket.getOutputStream();
			out.write((command + "\n").getBytes());
			out.flush();
			result[0] = true;
			// parseStats reads while the socket is still open; finally closes it afterwards.
			if (command.startsWith("stats"))
				owner.stats.parseStats(socket.getInputStream());
		} catch (Exception err) {
			/* no helper listens, or it went away */;
		} finally {
			try {socket.close();} catch (Exception err) {};
		}
	}

	// Implementation

	StatsSocketTask(MeterActivity owner, String command, boolean[] result) {
		this.owner = owner;
		this.command = command;
		this.result = result;
	}

}
