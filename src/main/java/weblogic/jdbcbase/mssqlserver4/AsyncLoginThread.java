package weblogic.jdbcbase.mssqlserver4;

import java.io.IOException;
import java.net.Socket;

/**
 * Opens the socket to the server in its own thread, so that the caller can give up after the
 * login timeout.
 */
class AsyncLoginThread extends Thread
{
	private String host;
	private int port;
	private volatile Socket socket;

	AsyncLoginThread(String host, int port)
	{
		this.host = host;
		this.port = port;
		setDaemon(true);
	}

	public void run()
	{
		try {
			Socket s = new Socket(host, port);
			s.setTcpNoDelay(true);
			socket = s;
		} catch (IOException e) {
			// getSocket stays null
		}
	}

	/**
	 * The connected socket, or null while it is not connected.
	 */
	Socket getSocket()
	{
		return socket;
	}
}
