package weblogic.jdbcbase.mssqlserver4;

import java.io.IOException;
import java.io.InputStream;

/*
   This a thread used to send data to the server in an async fashion.
   It starts itself as soon as it is created.
*/

class
AsyncWriter extends Thread
{

	private TdsOutputStream outStream;
	private String inString;
	private InputStream inStream;

	protected AsyncWriter(TdsOutputStream outStream, String inString)
	{
		super();
		this.outStream = outStream;
		this.inString = inString;
		this.start();
	}

	protected AsyncWriter(TdsOutputStream outStream, InputStream inStream)
	{
		super();
		this.outStream = outStream;
		this.inStream = inStream;
		this.start();
	}

	public void
	run()
	{
		if (outStream != null)
		{
			try {
				if (inStream != null)
					outStream.writeStream(inStream);
				else
					if (inString != null)
						outStream.writeString(inString);

				outStream.close();
			} catch (IOException e) {
				// write errors are ignored
			}
		}
	}
}
