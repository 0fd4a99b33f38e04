package weblogic.jdbcbase.mssqlserver4;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * A socket with the streams the property "options" asks for: none, the socket's own streams;
 * "secure", LzssCompressor and BlowfishCryptographer; otherwise a comma-separated list of class
 * names, each a Compressor or a Cryptographer. Output passes compression, then encryption;
 * input passes decryption, then expansion.
 */
public class SocketExtras
{
	private Socket socket;
	private InputStream input;
	private OutputStream output;

	public SocketExtras(Socket socket, Properties properties) throws IOException
	{
		this.socket = socket;
		input = socket.getInputStream();
		output = socket.getOutputStream();

		String options = properties.getProperty("options");
		if (options == null)
			return;
		// each direction gets its own instances, since a cipher may keep state between calls
		Object[] in = filters(options), out = filters(options);
		if (in[1] != null) {
			input = new EncryptedInputStream(input, (Cryptographer) in[1]);
			output = new EncryptedOutputStream(output, (Cryptographer) out[1]);
		}
		if (in[0] != null) {
			input = new CompressedInputStream(input, (Compressor) in[0]);
			output = new CompressedOutputStream(output, (Compressor) out[0]);
		}
	}

	/**
	 * The compressor and the cryptographer the options name, either of them null.
	 */
	private static Object[] filters(String options) throws IOException
	{
		Object[] filters = new Object[2];
		if (options.equalsIgnoreCase("secure"))
			return new Object[] { new LzssCompressor(), new BlowfishCryptographer() };
		for (StringTokenizer names = new StringTokenizer(options, ", "); names.hasMoreTokens(); ) {
			String name = names.nextToken();
			Object filter;
			try {
				filter = Class.forName(name).getDeclaredConstructor().newInstance();
			} catch (Exception | NoClassDefFoundError e) {
				throw new IOException("Cannot use '" + name + "' from the options property: " + e);
			}
			if (filter instanceof Compressor)
				filters[0] = filter;
			else if (filter instanceof Cryptographer)
				filters[1] = filter;
			else
				throw new IOException("'" + name + "' from the options property is neither a Compressor nor a Cryptographer.");
		}
		return filters;
	}

	public Socket getSocket()
	{
		return socket;
	}

	public InputStream getInputStream()
	{
		return input;
	}

	public OutputStream getOutputStream()
	{
		return output;
	}

	public void close() throws IOException
	{
		socket.close();
	}
}
