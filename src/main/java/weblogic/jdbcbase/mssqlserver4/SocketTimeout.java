package weblogic.jdbcbase.mssqlserver4;

import java.net.Socket;
import java.net.SocketException;

/**
 * Sets the read timeout of a socket: a read that waits longer ends in an IOException.
 */
public class SocketTimeout
{
	public SocketTimeout(Socket socket, int ms) throws SocketException
	{
		socket.setSoTimeout(ms);
	}
}
