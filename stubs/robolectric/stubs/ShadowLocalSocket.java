/*
 * Stand-in for android.net.LocalSocket under Robolectric, where local sockets do nothing: a
 * Robolectric shadow over JDK 17 UNIX-domain sockets. Each abstract name is a socket file of that
 * name in java.io.tmpdir. A bound socket stands for a datagram socket: its input stream reads what
 * each client that connects to the name sends, one client after another.
 */
package stubs;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;

@Implements(LocalSocket.class)
public class ShadowLocalSocket {

	private SocketChannel channel;
	private ServerSocketChannel server;
	private volatile SocketChannel arrival;

	private static UnixDomainSocketAddress address(LocalSocketAddress name) {
		return UnixDomainSocketAddress.of(Path.of(System.getProperty("java.io.tmpdir"), name.getName()));
	}

	/**
	 * The socket type is ignored in this stub, unlike LocalSocket, which makes a stream, datagram
	 * or seqpacket socket as asked.
	 */
	@Implementation
	protected void __constructor__(int sockType) {
	}

	@Implementation
	protected void bind(LocalSocketAddress name) throws IOException {
		UnixDomainSocketAddress path = address(name);
		Files.deleteIfExists(path.getPath());
		server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
		server.bind(path);
	}

	@Implementation
	protected void connect(LocalSocketAddress name) throws IOException {
		channel = SocketChannel.open(address(name));
	}

	@Implementation
	protected InputStream getInputStream() throws IOException {
		if (channel != null)
			return Channels.newInputStream(channel);
		if (server == null)
			throw new IOException("socket not connected");
		return new InputStream() {
			@Override
			public int read() throws IOException {
				byte[] one = new byte[1];
				return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
			}

			@Override
			public int read(byte[] buffer, int offset, int length) throws IOException {
				// the next client's bytes follow once the last client has closed
				while (true) {
					if (arrival == null)
						arrival = server.accept();
					int count = arrival.read(ByteBuffer.wrap(buffer, offset, length));
					if (count >= 0)
						return count;
					arrival.close();
					arrival = null;
				}
			}
		};
	}

	@Implementation
	protected OutputStream getOutputStream() throws IOException {
		if (channel == null)
			throw new IOException("socket not connected");
		return Channels.newOutputStream(channel);
	}

	@Implementation
	protected void shutdownInput() throws IOException {
		if (channel != null)
			channel.shutdownInput();
		// On a bound socket this stub closes the server channel, so no more clients can connect;
		// LocalSocket shuts down only the read side of its descriptor.
		if (server != null)
			server.close();
	}

	@Implementation
	protected void close() throws IOException {
		if (channel != null)
			channel.close();
		if (server != null)
			server.close();
		if (arrival != null)
			arrival.close();
	}
}
