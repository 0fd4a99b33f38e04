/*
 * Sends SQL text over the connection's request pipeline and walks the reply stream one token at a
 * time. It turns tokens into result sets, update counts, warnings or errors, output parameters,
 * return values and catalog changes. execute writes the request and calls getMoreResults, which
 * shares the reply, result and count fields with executeQuery, executeUpdate, clearResults and the
 * output-parameter getters. Parameter setters store SQL literal text or streams in the 1-based
 * parameters vector, and doEscapeProcessing merges them into the request when the query has '?'
 * marks. The class also builds and sends a binary login packet and turns day counts into
 * timestamps.
 */
package weblogic.jdbcbase.mssqlserver4;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Properties;
import java.util.Vector;

import weblogic.jdbcbase.common4.util.Day;

/**
	This Class is the base class for all statement types.
**/

public abstract class TdsStatement extends BaseHandler implements Statement, ITdsStatement
{
	// Class Variables
	private static int kHugeFieldSize = 100*1024*1024;
	/**
	 * Text size limit last sent with 'set textsize'. It holds kHugeFieldSize (100*1024*1024 =
	 * 104,857,600) when the caller asked for 0, and getMaxFieldSize maps that back to 0. It stays
	 * 0 until setMaxFieldSize succeeds.
	 */
	private int maxFieldSize;
	/**
	 * Row limit for this statement. execute pushes it to the connection on every call, and
	 * getMoreResults passes it to each new result set. It is never negative, since setMaxRows
	 * clamps it.
	 */
	private int maxRows = 0;

	/**
	 * Token header bytes that getMoreResults and the parse methods compare with the next byte of
	 * the reply; the switch in getMoreResults picks a parser by these values.
	 */
	protected static final int kResultMetadataHeader = 0xee;
	protected static final int kResultMetadataExtrasHeader = 0xae;
	protected static final int kResultDataRowHeader = 0xd1;
	protected static final int kResultUpdateCountHeader = 0xfd;
	protected static final int kProcedureStatusHeader = 0xff;
	protected static final int kProcedureOutParameterHeader = 0xac;
	protected static final int kProcedureResultHeader = 0x79;
	protected static final int kProcedureUpdateCountHeader = 0xfe;
	protected static final int kWarningHeader = 0xe5;
	protected static final int kStatusHeader = 0xe3;
	protected static final int kMsResultMetadataHeader = 0xa0;
	protected static final int kMsNewResultMetadataHeader = 0x81;
	protected static final int kMsResultMetadataExtrasHeader = 0xa1;
	protected static final int kMsProcedureStatusHeader = 0x7c;
	protected static final int kMsForBrowseTableInfoHeader = 0xa4;
	protected static final int kMsForBrowseColumnInfoHeader = 0xa5;
	protected static final int kMsWarningHeader = 0xaa;
	protected static final int kMsWarningHeader2 = 0xab;

	/**
	 * Error numbers that processWarning treats as fatal whatever severity arrives with them.
	 */
	protected static final int kErrorLoginFailed = 4002;
	protected static final int kErrorDeadlockVictim = 1205;

	// Instance Variables
	protected boolean enableEscapeProcessing = true;
	/**
	 * Shared with other statements; its maxRows field records the row limit last sent to the
	 * server, and setMaxRows checks and updates it while holding the connection's lock.
	 */
	protected TdsConnection connection;
	/**
	 * Reply stream of the request in flight. It is null once its end has been read or the
	 * statement is closed, and each execute replaces it.
	 */
	protected TdsInputStream reply;
	/**
	 * Current result set, or null; while it is set getUpdateCount reports -1.
	 */
	protected ITdsResultSet result;
	/**
	 * Current update count; -1 means there is none.
	 */
	protected int count = -1;
	/**
	 * Number of update-count tokens still to drop before one is reported. execute() and
	 * executeUpdate() set it to the number of predeclared parameters.
	 */
	protected int skipUpdateCounts;
	/**
	 * processWarning throws for a severity at or above this value instead of storing a warning;
	 * e.g. severity 10 becomes a SQLWarning and 11 an SQLException.
	 */
	protected int exceptionSeverity = 11;
	protected String encoding;
	/**
	 * Passed to each request stream, stored exactly as given.
	 */
	private int queryTimeout;
	/**
	 * Shared day cursor that rests at 1900-01-01 between calls; getTimestampFrom moves it forward
	 * and back while holding its lock.
	 */
	private static Day day = null;

	/**
	 * Statement text used by the no-argument execute methods.
	 */
	protected String sql;
	/**
	 * Slot i-1 holds parameter i; gaps left by setSize stay null.
	 */
	protected Vector parameters = new Vector();
	/**
	 * Receives output parameter values and the return value; it must be set through setOutResults
	 * before a reply carrying those tokens is read.
	 */
	protected ITdsResultSet outResults;
	/**
	 * When false, the procedure return-value token is read and dropped.
	 */
	protected boolean needsResult = false;

	public static boolean interpBytesAsString = false;

	static final short kLoginTdsType = 512;

	/**
		Submit a Transact-SQL statement that returns a single ResultSet.
		@param query  The Transact-SQL statement to execute
		@return     The ResultSet returned by the query.
	**/
	public synchronized ResultSet executeQuery(String query) throws SQLException
	{
		// A false first result may still be an update count, and each count is skipped until a
		// result set turns up. Once getUpdateCount gives -1 the reply has no result set left, so
		// the query is rejected.
		boolean r = execute(query);
	
		// execute query and discard all updates counts when a result set is found
		while (!r)
		{
			if (getUpdateCount() == -1)
				throw new TdsException("Statement.executeQuery - No result sets were produced by '" + query + "'");
			r = getMoreResults();
		}
	
		return getResultSet();
	}

	/**
	 * Execute sql statement to update DB. The caller must send a statement of the form:<p>
	 * "insert into table_name...", "update table_name ...", "delete table_name ..." or
	 * "create table_name ...". 
	 *
	 * @return  An integer which is equal to the number of rows that were affected in
	 *  the calling sql statement. If no rows were affected, "0" is returned. 
	**/
	public synchronized int executeUpdate(String query) throws SQLException
	{
		// getUpdateCount gives -1 whenever a result set is current, so this check is met on any
		// pass where r is true, and a first result that is a result set yields 0.
		boolean r = execute(query);
	
		// execute updates and discard all results sets
		while (r)
		{
			if (getUpdateCount() == -1)
				return 0;
			r = getMoreResults();
		}
	
		// Reached when the latest result is an update count, or with -1 when the reply ended
		// without one.
		return getUpdateCount();
	}

	/**
		Submit a Transact-SQL statement that may return either a ResultSet or an update count.
		@param query  The Transact-SQL statement to execute
		@return     true if the first Transact-SQL result is a ResultSet; false otherwise.
	**/
	
	public synchronized boolean execute(String query) throws SQLException
	{
		// Building and sending share one try, so an IOException from writing or from the first
		// getMoreResults is rethrown as a TdsException, while an SQLException passes through
		// unchanged.
		try
		{
			// let a callable statement rewrite the query first
			query = callableStatementExecute(query,this,handlerProtocol);

			// make sure the connection uses this statement's maxRows
			setMaxRows(maxRows);

			// closed is cleared before the request goes out; getMoreResults begins with
			// complainIfClosed.
			closed = false;

			// nativeSQL runs before doEscapeProcessing, so the '?' test sees the rewritten text.
			if (enableEscapeProcessing)
				query = connection.nativeSQL(query);

			// A non-null stream means the query has '?' marks and parameter values get merged in;
			// null means the text is sent as it stands.
			TdsPreparedInputStream is = doEscapeProcessing(query);
			// The request carries this statement's encoding, the connection's packet size and
			// queryTimeout. registerPipeline returns the stream on which the reply will arrive,
			// and getMoreResults reads it as reply.
			TdsOutputStream request = new TdsOutputStream(this, (short) 256, encoding, connection.getPacketSize(), queryTimeout, this.connection);
			reply = connection.registerPipeline(request);

			// If we have a 'preprocessed request', send that as the query, otherwise send the direct query.
			if (is != null)
				request.writeStream(is);
			else
				request.writeString(query);

			// Closing the request sends it. Only then does getMoreResults read the first tokens,
			// so execute returns true exactly when the first result is a result set.
			request.close();

			return getMoreResults();
		}
		catch (SQLException e)
		{
			throw e;
		}
		catch (IOException e)
		{
			throw new TdsException(e);
		}
	}

	/**
	 * This version always throws. getMoreResults calls it for every result metadata token, so a
	 * subclass must override it before any query that returns rows can run; h receives maxRows.
	 */
	public ITdsResultSet makeResultSet(ITdsResultSetMetaData m, TdsInputStream in, int h) throws SQLException
	{
		throw new SQLException("--  jdbcbase.TdsStatement.makeResultSet needs to be subclassed");
	}

	/**
	 * Also called by getMoreResults for each metadata token; the metadata it returns is kept for a
	 * following extras token in the same call.
	 */
	public ITdsResultSetMetaData makeResultSetMetaData(TdsInputStream in, String enc) throws SQLException
	{
		throw new SQLException("--  jdbcbase.TdsStatement.makeResultSetMetaData needs to be subclassed");
	}	

	/**
	 * Reads every remaining token. The loop keeps going while a result set or an update count
	 * turns up, and it stops only when getMoreResults returns false with no count, which happens
	 * only at the end of the reply. Output parameters and return values met along the way land in
	 * outResults. Errors while closing the stream are ignored, and reply ends up null.
	 */
	protected void clearResults() throws SQLException
	{
		boolean r = true;

		while (r)
		{
			r = getMoreResults();

			if (!r)
			{
				if (getUpdateCount() != -1)
					r = true;
			}
		}

		try
		{
			if (reply != null)
				reply.close();
		}
		catch (Exception e) {}

		reply = null;
	}

	/**
	 * Acts only on an open statement. A failure to close the reply is logged through DriverManager
	 * rather than thrown, so the field reset and super.close still happen.
	 */
	public void close() throws SQLException
	{
		if (!isClosed())
		{
			try
			{
				if (reply != null)
					reply.close();
			}
			catch (IOException e)
			{
				DriverManager.println("Statement.close - closing the stream raised this exception " + e);
			}

			reply = null;
			result = null;
			count = -1;
			super.close();
		}
	}

	/**
	 * Reports 0 for the no-limit setting, which is stored as kHugeFieldSize.
	 */
	public int getMaxFieldSize() throws SQLException
	{ return (maxFieldSize != kHugeFieldSize) ? maxFieldSize : 0; }

	/**
	 * 0 means no limit and is sent as kHugeFieldSize. The 'set textsize' command runs through
	 * execute on this statement, which replaces any open result set and reply, and maxFieldSize
	 * changes only if that command succeeds.
	 */
	public void setMaxFieldSize(int m) throws SQLException
	{
		if(m == 0)
		{
			m = kHugeFieldSize;
		}
		execute("set textsize " + m);
		maxFieldSize = m;
	}

	public int getMaxRows() throws SQLException
	{ return maxRows; }

	/**
	 * Negative limits become 0. The command goes out only when the connection's recorded limit
	 * differs, and connection.maxRows is updated before execute is called. execute calls
	 * setMaxRows again; that inner call finds the values equal and sends nothing, which ends the
	 * recursion. Example: maxRows 50 on a connection at 0 sends 'set rowcount 50' once.
	 */
	public void setMaxRows(int m) throws SQLException
	{
		if (m < 0)
			m = 0;

		maxRows = m;

		synchronized (connection)
		{
			if (connection.maxRows != maxRows)
			{
				connection.maxRows = maxRows;
				execute("set rowcount " + maxRows);
			}
		}
	}

	/**
	 * When off, execute skips nativeSQL, and doEscapeProcessing returns null, so '?' marks go out
	 * literally and parameters are not merged.
	 */
	public void setEscapeProcessing(boolean enable) throws SQLException
	{ enableEscapeProcessing = enable; }

	public int getQueryTimeout() throws SQLException
	{ return queryTimeout; }

	/**
	 * Read by execute and cancel when they create request streams.
	 */
	public void setQueryTimeout(int queryTimeout) throws SQLException
	{ this.queryTimeout = queryTimeout; }

	/**
	 * Sends a separate request through registerOutgoingPipeline, which, unlike execute, stores no
	 * reply stream, so reply is left as it was. getMoreResults calls this after an IOException.
	 */
	public void cancel() throws SQLException
	{
		try
		{
			TdsOutputStream request = new TdsOutputStream(this,(short) 1536,encoding,512,queryTimeout,this.connection);

			connection.registerOutgoingPipeline(request);
			request.close();
		}
		catch (IOException e)
		{
			throw new TdsException(e);
		}
	}

	public void setCursorName(String name) throws SQLException
	{
		// does nothing
	}

	/**
	 * Null when the latest result is an update count or the reply is used up.
	 */
	public ResultSet getResultSet()
	{ return result; }

	/**
	 * Returns -1 whenever a result set is current, even if count holds a number read together with
	 * it.
	 */
	public int getUpdateCount()
	{
		if (result == null)
			return count;
		else
			return -1;	
	}

	/*
		public synchronized boolean getMoreResults()

		After a call to executeQuery, executeUpdate or execute, this method gets subsequent data.
		It also discards data that you do not care about.
	*/

	public synchronized boolean getMoreResults() throws SQLException
	{
		complainIfClosed();

		try
		{
			int packetType;
			ITdsResultSetMetaData m = null;
			ITdsResultSet r = null;

			//close current result set when getting the next result set.
			if (result != null)
			{
				// Moving on always ends the current result set, so one handed out by an earlier
				// call can't be used after this.
				result.close();
				result = null;
			}

			// No current result set or update count - set to initial state.
			count = -1;

			// Each pass reads one token byte and unreads it, so the chosen parser sees the whole
			// token, header included. Metadata tokens only build m and r. The loop returns at a
			// data row, at a count or status token that follows a result set, or at a count that
			// is not skipped.
			while (reply != null)
			{
				// Peek at the token type without consuming it.
				packetType = reply.read();
				// End of stream: the reply is closed and dropped, so later calls return false at
				// once.
				if (packetType == -1) {
					reply.close();
					reply = null;

					return false;
				}
				else
					reply.unread(packetType);


				switch (packetType)
				{
					// The result set r is built here but not published; result is set only when a
					// later token in this call shows it is ready.
					case kResultMetadataHeader:
						m = makeResultSetMetaData(reply, encoding);
						r = makeResultSet(m, reply, maxRows);
						r.setProtocol(handlerProtocol);
								
						break;

					// Relies on m from a metadata token earlier in this same call, since m is
					// local and starts null on each call.
					case kResultMetadataExtrasHeader:
						m.parseExtras(reply);
						break;

					case kResultUpdateCountHeader:
						// Update counts are skipped while skipUpdateCounts is positive.
						int updateCount = parseResultUpdateCount();
						// A -1 here comes from type 2 in parseUpdateCount; such a token is dropped
						// and count stays -1.
						if (updateCount != -1)
						{
							count = updateCount;

							// If there's a result set, return it first - don't skip the update count.
							if (r != null)
							{
								// count is set as well, but getUpdateCount hides it while result
								// is non-null, so the result set is reported first.
								result = r;
								return true;
							}

							else if (skipUpdateCounts>0)
							{
								// Example: with skipUpdateCounts at 1, the first count is dropped
								// and reading goes on; the next count is returned.
								skipUpdateCounts--;
								count = -1;
								break;
							}
							else
								return false;
						}
						break;

					// The header and 8 more bytes are consumed. A pending result set is returned
					// here; otherwise reading goes on.
					case kProcedureStatusHeader:
						parseProcedureStatus();

						// There is a result set ready to be processed - exit
						if (r != null)
						{
							result = r;
							return true;
						}
						
						break;

					case kMsProcedureStatusHeader:
						parseMsProcedureStatus();

						// There is a result set ready to be processed - exit
						if (r != null)
						{
							result = r;
							return true;
						}
						
						break;

					// The row token stays unread, so the result set reads its rows from reply
					// itself. r comes from the metadata token before it.
					case kResultDataRowHeader:
						result = r;
						return true;

					// Each out-parameter token fills the next unfilled output slot.
					case kProcedureOutParameterHeader:
						setProcedureOutParameter(parseProcedureOutParameter());
						break;

					// The return value is kept only when needsResult is set.
					case kProcedureResultHeader:
						setProcedureResult(parseProcedureResult());
						break;

					case kProcedureUpdateCountHeader:
						// Update counts are skipped while skipUpdateCounts is positive.
						int procedureUpdateCount = parseProcedureUpdateCount();
						// Handled like the result update count above, including the skip counter.
						if (procedureUpdateCount != -1)
						{
							count = procedureUpdateCount;

							// If there's a result set, return it first - don't skip the update count.
							if (r != null)
							{
								result = r;
								return true;
							}

							else if (skipUpdateCounts>0)
							{
								skipUpdateCounts--;
								count = -1;
								break;
							}
							else
								return false;
						}
						break;

					// processWarning throws for fatal entries, which ends this call with an
					// SQLException.
					case kWarningHeader:
						parseWarning();
						break;

					// Status tokens can change the connection's catalog.
					case kStatusHeader:
						parseStatus();
						break;

					// Both of these headers are handled like kResultMetadataHeader.
					case kMsResultMetadataHeader:
					case kMsNewResultMetadataHeader:
						m = makeResultSetMetaData(reply,encoding);
						r = makeResultSet(m, reply, maxRows);
						r.setProtocol(handlerProtocol);
				
						break;

					case kMsWarningHeader:
						parseMsWarning();
						break;
						
					case kMsWarningHeader2:
						parseMsWarning2();
						break;

					case kMsForBrowseTableInfoHeader:
						// Ignore Ms For Browse Info
						reply.skipPacket();
						break;

					case kMsForBrowseColumnInfoHeader:
						// Ignore Ms For Browse Info
						reply.skipPacket();
						break;

					// Token types not listed are passed to skipPacket.
					default:
						reply.skipPacket();
						break;
				}
			}
		}

		catch (IOException e)
		{
			// An I/O failure mid-reply sends a cancel request before the error is rethrown as a
			// TdsException.
			cancel();
			throw new TdsException(e);
		}

		// Reached only when reply was already null, e.g. after an earlier call hit the end of the
		// stream.
		return false;
	}

	//------------------------------------------------------------------------------

	private synchronized int parseUpdateCount() throws IOException
	{ 
		// Reads the 8 bytes after the header on either path: type 0 is followed by 7 ignored
		// bytes, and any other type by one byte, a status byte, one more byte and a 4-byte
		// little-endian count (1+1+1+1+4 = 8). Type 0 gives 0, type 2 gives -1, and other types
		// give the count read.
		int type = reply.readUnsignedByte(); 

		if(type == 0)
		{
			// skip the rest of the token byte by byte
			for (int i=0;i<7;i++)
			   reply.skipByte(0);

			// a update count of 0 should be returned
			return 0;
		}
		
		reply.skipByte(0); 

		int status = reply.readByte();
		reply.skipByte(0);

		int result = reply.readLsbInt();

		// A result of -1 means that the last DML statement affected
		// some unknown number of rows
		// 0 and more means that that many rows were affected
		// In this case, val = 2 means -1
		if (type == 2)
			result = -1; 

		return result;
	}

	/**
	 * Consumes the header byte that getMoreResults unread, then the body.
	 */
	private synchronized int parseResultUpdateCount() throws IOException
	{ reply.skipByte(kResultUpdateCountHeader); return parseUpdateCount(); }

	/**
	 * The header and its 8 data bytes are consumed and discarded.
	 */
	private void parseProcedureStatus() throws IOException
	{ reply.skipByte(kProcedureStatusHeader); reply.skipBytes(8); }

	private void parseMsProcedureStatus() throws IOException
	{ reply.skipByte(kMsProcedureStatusHeader); reply.skipBytes(8); }

	/**
	 * Token layout: header, 2-byte little-endian index, column metadata marked as a procedure
	 * column, then the value that TdsEntry reads.
	 */
	private TdsEntry parseProcedureOutParameter() throws IOException,SQLException
	{
		reply.skipByte(kProcedureOutParameterHeader);
		int proc_idx = reply.readLsbShort();
		TdsColumnMetaData m = new TdsColumnMetaData(reply, encoding);
		m.isProcedureCol = true;
		TdsEntry e = new TdsEntry(m, reply);
		e.handlerProtocol = handlerProtocol;
		return e;
	}

	/**
	 * Header, then a 4-byte little-endian int.
	 */
	private int parseProcedureResult() throws IOException
	{ reply.skipByte(kProcedureResultHeader); return reply.readLsbInt(); }

	private synchronized int parseProcedureUpdateCount() throws IOException 
	{ reply.skipByte(kProcedureUpdateCountHeader); return parseUpdateCount(); }

	/**
	 * Reads the fields in wire order, then passes color as the severity argument and tone as the
	 * state, so exceptionSeverity is compared with color. An IOException is logged through
	 * DriverManager and rethrown.
	 */
	private void parseWarning() throws IOException,SQLException
	{
		try 
		{
			reply.skipByte(kWarningHeader);

			// now parse the sybase warning field
			int len = reply.readUnsignedLsbShort();
			int warningNumber = reply.readUnsignedLsbShort();             
			reply.skipByte(0);
			reply.skipByte(0);
			int tone = reply.readUnsignedByte();              
			int color = reply.readUnsignedByte();           
			String op_name = reply.readPascalString();
			reply.skipByte(0); 
			reply.skipByte(1); 
			reply.skipByte(0);

			int size_of_text = reply.readUnsignedLsbShort();
			String text = reply.readFixedString(size_of_text);
			String src_srv = reply.readPascalString();
			String procName = reply.readPascalString();
			int line = reply.readUnsignedLsbShort();
			processWarning(warningNumber, color, tone, line, procName, text);
		}	 
		catch (IOException e) 
		{
			DriverManager.println("TdsStatement.parseWarning - exception while reading warning " + e);
			throw e;
		}
	}

	/**
	 * Layout: header, 2-byte length, 4-byte number, state, severity, 2-byte text length, text, two
	 * Pascal strings joined with a space as the procedure name, then a 2-byte line.
	 */
	private void parseMsWarning() throws IOException,SQLException
	{
		reply.skipByte(kMsWarningHeader);

		// now parse the mssqlserver warning field
		int len = reply.readUnsignedLsbShort();
		int warningNumber =  (int) reply.readUnsignedLsbWord();
		int state = reply.readUnsignedByte();
		int severity = reply.readUnsignedByte();
		int size_of_text = reply.readUnsignedLsbShort();
		String text = reply.readFixedUnicodeString(size_of_text);
		String procName = reply.readPascalString();
		String tempSrc = reply.readPascalString();
		int line = reply.readUnsignedLsbShort();
		processWarning(warningNumber, severity, state, line, procName + " " + tempSrc, text);
	}

	/**
	 * Same as parseMsWarning up to the text. The two names are read as a one-byte length followed
	 * by Unicode text, and the second only when its length is non-zero; otherwise source stays
	 * null and the joined name ends in 'null'. Two trailing bytes are consumed, and the line is
	 * reported as -1.
	 */
	private void parseMsWarning2() throws IOException,SQLException
	{
		reply.skipByte(kMsWarningHeader2);

		// now parse the mssqlserver warning field
		int len = reply.readUnsignedLsbShort();
		int warningNumber =  (int) reply.readUnsignedLsbWord();
		int state = reply.readUnsignedByte();
		int severity = reply.readUnsignedByte();
		int size_of_text = reply.readUnsignedLsbShort();
		String text = reply.readFixedUnicodeString(size_of_text);

		int size_of_servername = reply.readUnsignedByte();
		String procName = reply.readFixedUnicodeString(size_of_servername);
		String source = null;
		int size_of_servername2 = reply.readUnsignedByte();
		if (size_of_servername2 > 0)
		{
			source = reply.readFixedUnicodeString(size_of_servername2);
		}
		int line = -1;
		reply.skipByte(0);
		reply.skipByte(0);
		processWarning(warningNumber, severity, state, line, procName + " " + source, text);
	}

	private void processWarning(int warningNumber, int severity, int state, int line, String procName, String text) 
		throws SQLException
	{
		boolean fatal;
		if (severity >= exceptionSeverity ||
			warningNumber == kErrorLoginFailed ||
			warningNumber == kErrorDeadlockVictim) {
			fatal = true;
		}
		else
			fatal = false;

		String message = text +
			" Severity " + severity +
			", State " + state +
			((procName != null) ? ", Procedure '" + procName + "'" : "") +
			", Line " + line;

		if (!fatal)
		{
			SQLWarning w = new SQLWarning(message,"01000",warningNumber);
			appendWarning(w);
		}
		else
			throw new SQLException(message, "01000", warningNumber);
	}

	/**
	 * Both Pascal strings are always read to keep the stream in step. Only status 1 is acted on,
	 * passing value to setCatalog; other status values are consumed and dropped.
	 */
	private void parseStatus() throws IOException,SQLException
	{
		reply.skipByte(kStatusHeader);
		int len = reply.readUnsignedLsbShort();
		int status = reply.readUnsignedByte();
		String value = reply.readPascalString();
		String parameter = reply.readPascalString();

		switch (status)
		{
			case 1:
				connection.setCatalog(value,false);
				break;
		}
	}

	/**
	 * date counts days from 1900-01-01. The shared Day is advanced by date, read, then moved back
	 * by -date, all under its lock, so it rests at 1900-01-01 for the next caller. Year and month
	 * are shifted to the deprecated Timestamp constructor's form (year minus 1900, month from 0).
	 * Example: date 1, 13:05:07, millis 250 gives 1900-01-02 13:05:07.25, with nanos 250,000,000.
	 */
	protected static Timestamp getTimestampFrom(long date, long hour, long mins, long secs, long millis)
	{
		// The second check inside the class lock stops two threads from each creating a Day.
		if (day == null)
		{
			synchronized (TdsStatement.class)
			{ 	
				if (day == null)
					day = new Day(1900,1,1);
			}
		}

		Timestamp timestamp = null;

		synchronized (day) {
			day.advance((int)date);
			int year = day.getYear() - 1900;
			int month = day.getMonth() - 1;
			int dayNum = day.getDay();
			int millisecond = (int)millis * 1000000;
      
			// Nanos out of range, e.g. millis 1000 giving 1,000,000,000, are replaced by 0.
			if (millisecond < 0 || millisecond > 999999999)
				millisecond = 0;
         
			timestamp = new java.sql.Timestamp(year, month, dayNum, (int) hour, (int) mins, (int) secs, millisecond);

			day.advance((int)-date); 
		}

		return timestamp;
	}
	
	/**
	 * Returns a stream that merges the parameters vector into sql only when escape processing is
	 * on and sql contains '?'. Null tells execute to send the plain text.
	 */
	protected TdsPreparedInputStream doEscapeProcessing(String sql) throws SQLException
	{
		// check for prepared execution
		if (enableEscapeProcessing &&
				BaseString.indexOf(sql, "?", 0, true) != -1) {
			return new TdsPreparedInputStream(sql, parameters, encoding);
		}
		
		return null;
	}

	/**
	 * column is 1-based, and the vector grows to hold it. Example: setInt(1,5) then
	 * registerOutParameter(1,NUMERIC) keeps the input entry, now also marked output with NUMERIC
	 * and scale 5. The reverse order marks the new input entry as output, copies the type and
	 * scale from the registered entry and stores it in the slot.
	 */
	protected void setParameter(int column, TdsParameter p)
	{
		if (parameters.size() < column) {
			parameters.setSize(column);
		}
		TdsParameter old = (TdsParameter) parameters.elementAt(column-1);
		if (old != null) {
			// parameter in preparedStatement can be part in or out
			if (old.isOutputParameter()) {
				p.setOutputParameter(true);
				p.xopenType = old.xopenType;
				p.scale = old.scale;
			}
			if (old.isInputParameter() && !p.isInputParameter()) {
				old.setOutputParameter(true);
				old.xopenType = p.xopenType;
				old.scale = p.scale;
				return;
			}
		}
		parameters.setElementAt(p, column-1);
	}

	/**
	 * Builds an input parameter from SQL literal text, such as a number or a quoted string.
	 */
	private void setInParameter(int column, int type, int maxLength, String data)
	{
		TdsParameter p = new TdsParameter(column, type, maxLength, data, encoding);

		p.setInputParameter(true);
		setParameter(column, p);
	}

	private void setInParameter(int column, int type, int maxLength, InputStream in, int length, boolean quoted, boolean ascii)
	{
		TdsParameter p = new TdsParameter(column, type, maxLength, in, length, quoted, ascii);

		p.setInputParameter(true);
		setParameter(column, p);
	}

	public ResultSet executeQuery() throws SQLException
	{ return executeQuery(sql); }

	/**
	 * The counter equals the number of predeclared parameters, and getMoreResults drops that many
	 * update counts before reporting one. Example: two predeclared parameters set skipUpdateCounts
	 * to 2.
	 */
	public int executeUpdate() throws SQLException
	{
		skipUpdateCounts = 0;

		for (int count=0; count<parameters.size(); count++)
		{
			TdsParameter p = (TdsParameter) parameters.elementAt(count);
			if(p!=null && p.isPredeclared())
			{
				skipUpdateCounts++;
			}
		}

		return executeUpdate(sql);
	}

	public boolean execute() throws SQLException
	{
		// Counts predeclared parameters into skipUpdateCounts, as executeUpdate() does.
		skipUpdateCounts = 0;

		for (int count=0; count<parameters.size(); count++)
		{
			TdsParameter p = (TdsParameter) parameters.elementAt(count);
			if(p!=null && p.isPredeclared())
			{
				skipUpdateCounts++;
			}
		}

		return (execute(sql));
	}

	/**
	 * Registered output parameters are removed too, since they share the vector.
	 */
	public void clearParameters() throws SQLException
	{ parameters.removeAllElements(); }
	
	/**
	 * sqlType is stored, but the value sent is the literal null text.
	 */
	public void setNull(int parameterIndex, int sqlType) throws SQLException
	{ setInParameter(parameterIndex,sqlType,0," null "); }
	
	public void setBoolean(int parameterIndex, boolean x) throws SQLException
	{ setInParameter(parameterIndex,Types.BIT,0,x?"1":"0"); }
	
	public void setByte(int parameterIndex, byte x) throws SQLException
	{ setInParameter(parameterIndex,Types.TINYINT,0,Integer.toString(x)); }
	
	public void setShort(int parameterIndex, short x) throws SQLException
	{ setInParameter(parameterIndex,Types.SMALLINT,0,Integer.toString(x)); }

	public void setInt(int parameterIndex, int x) throws SQLException
	{ setInParameter(parameterIndex,Types.INTEGER,0,Integer.toString(x)); }

	public void setLong(int parameterIndex, long x) throws SQLException
	{ setInParameter(parameterIndex,Types.BIGINT,0,Long.toString(x)); }

	public void setFloat(int parameterIndex, float x) throws SQLException
	{ setInParameter(parameterIndex,Types.REAL,0,Float.toString(x)); }

	public void setDouble(int parameterIndex, double x) throws SQLException
	{ setInParameter(parameterIndex,Types.FLOAT,0,Double.toString(x)); }

	/**
	 * The scale goes in the maxLength slot; e.g. 12.50 is stored as the text '12.50' with 2. Null
	 * gives the text 'null' and 0.
	 */
	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException
	{ setInParameter(parameterIndex,Types.NUMERIC,x != null ? x.scale() : 0,x != null ? x.toString() : "null"); }

	/**
	 * Non-null text is single-quoted after BaseString.escapeQuotes; null becomes the unquoted null
	 * literal.
	 */
	public void setString(int parameterIndex, String x) throws SQLException
	{ setInParameter(parameterIndex,Types.VARCHAR,0,x!=null?"'" + BaseString.escapeQuotes(x) + "'":" null "); }

	public void setBytes(int parameterIndex, byte x[]) throws SQLException
	{ 
		// Non-null arrays go through setBinaryStream, so they are sent as hex text.
		if (x != null) {
			setBinaryStream(parameterIndex, new ByteArrayInputStream(x), x.length);
		}
		else {
			setInParameter(parameterIndex,Types.VARBINARY,0,"null"); 
		}
	}

	/**
	 * Example: 1998-05-06 becomes '19980506'.
	 */
	public void setDate(int parameterIndex, java.sql.Date x) throws SQLException
	{ String str = (x == null)? "null" : "'"+ removeHyphensFromDateString(x.toString()) + "'";
	  setInParameter(parameterIndex,Types.DATE,0,str); }

	public void setTime(int parameterIndex, java.sql.Time x) throws SQLException
	{ String str = (x == null)? "null" : "'"+x.toString()+"'";
	  setInParameter(parameterIndex,Types.TIME,0,str);}

	/**
	 * Example: 1998-05-06 12:34:56.123456789 becomes '19980506 12:34:56.123456789', 27 characters,
	 * cut to '19980506 12:34:56.123'. A value with 0 nanos gives '19980506 12:34:56.0', which is
	 * kept whole.
	 */
	public void setTimestamp(int parameterIndex, java.sql.Timestamp x) throws SQLException
	{
		String str ="";
		if (x == null)
			str = "null";
		else {
			String xs = removeHyphensFromDateString(x.toString());
			// keep at most 21 characters of the timestamp string
			if( xs.length() > 21 )
				str = "'" + xs.substring(0, 21) + "'";
			else
				str="'"+ xs + "'";
		}

		setInParameter(parameterIndex,Types.TIMESTAMP,0,str);
	}

	// strip the first two hyphens from a date string representation
	//   ie "1998-05-06" --> "19980506" or "1998-05" --> "199805"
	private static String removeHyphensFromDateString(String dateStr)
	{	
		// Only the first two hyphens are removed; e.g. '1998-05-06-x' gives '19980506-x'.
		int pos1 = dateStr.indexOf('-');
		if (pos1 < 0) // no hyphens in string, return the string unchanged
			return dateStr;

		StringBuffer result = new StringBuffer(dateStr.length() - 1);

		result.append(dateStr.substring(0, pos1));  // copy 1st substring up to and not including first '-'
		int pos2 = dateStr.indexOf('-', pos1+1);  // find next '-'
		
		if (pos2 < 0) //no more '-' by itself, return our string + the rest of the original date
		{
			result.append(dateStr.substring(pos1+1)); 
		}
		else 	
		{  // a second '-' exists, get the substring up to but not including the second '-'
			result.append(dateStr.substring(pos1 + 1, pos2));

			// then the rest of the string after the second '-'
			result.append(dateStr.substring(pos2+1));
		}
			
		return result.toString();
	}	

	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException
	{
		if (x != null)
			setInParameter(parameterIndex,Types.LONGVARCHAR,0,x,length,true,true);
		else
			setInParameter(parameterIndex,Types.LONGVARCHAR,0,"null");
	}

	/**
	 * The stream is wrapped in kUnicodeStream mode and the length halved, e.g. 10 bytes gives 5.
	 */
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException
	{
		if (x != null)
			setInParameter(parameterIndex,Types.LONGVARCHAR,0,new AsciiInputStream(x, AsciiInputStream.kUnicodeStream),length/2, true, false);
		else
			setInParameter(parameterIndex,Types.LONGVARCHAR,0,"null");
	}
	
	/**
	 * Wrapped with a '0x' prefix, and the length becomes 2 plus two hex digits per byte; e.g. 3
	 * bytes give 8 characters.
	 */
	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException
	{
		if (x != null)
			setInParameter(parameterIndex,Types.LONGVARBINARY,0,new HexInputStream(x, "0x",length),2+(length*2), false, false);
		else
			setInParameter(parameterIndex,Types.LONGVARBINARY,0,"null");
	}

	/**
	 * x is cast directly to the Java type that matches targetSqlType, so e.g. BIT needs a Boolean,
	 * and a mismatch ends in ClassCastException. Null is sent as the null literal, with scale in
	 * the maxLength slot. Types not listed are sent as x.toString() text.
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException
	{
		if (x == null) {
			setInParameter(parameterIndex, targetSqlType, scale, "null");
			return;
		}
		switch (targetSqlType) {
			case Types.BIT:
				setBoolean(parameterIndex, ((Boolean) x).booleanValue());
				break;
			case Types.REAL:
				setFloat(parameterIndex, ((Float) x).floatValue());
				break;
			case Types.FLOAT:
			case Types.DOUBLE:
				setDouble(parameterIndex, ((Double) x).doubleValue());
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				if (x instanceof BigDecimal)
					setBigDecimal(parameterIndex, (BigDecimal) x);
				else if (x instanceof String) {
					try {
						setBigDecimal(parameterIndex, new BigDecimal((String) x));
					} catch (NumberFormatException e) {
						throw new SQLException("Invalid Number: " + x);
					}
				} else if (x instanceof Integer) {
					try {
						setBigDecimal(parameterIndex, new BigDecimal(((Integer) x).toString()));
					} catch (NumberFormatException e) {
						throw new SQLException("Invalid Number: " + x);
					}
				} else if (x instanceof Double) {
					// new BigDecimal(double) keeps the exact binary value, so 0.1 is sent with
					// many digits.
					setBigDecimal(parameterIndex, new BigDecimal(
						((Double) x).doubleValue()));
				} else if (x instanceof byte[]) {
					// The bytes are read as a big-endian two's-complement integer with scale 0;
					// e.g. {0x01,0x00} gives 256.
					setBigDecimal(parameterIndex, new BigDecimal(
							new BigInteger((byte[]) x)));
				} else {
					throw new SQLException
						("Cannot translate " +x +" to column column type " + targetSqlType);
				}
				break;
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				setString(parameterIndex, (String) x);
				break;
			case Types.DATE:
				setDate(parameterIndex, (Date) x);
				break;
			case Types.TIME:
				setTime(parameterIndex, (Time) x);
				break;
			case Types.TIMESTAMP:
				setTimestamp(parameterIndex, (Timestamp) x);
				break;
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
				setBytes(parameterIndex, (byte[]) x);
				break;
			default:
				setInParameter(parameterIndex, targetSqlType, scale, x.toString());
				break;
		}
	}
	
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException
	{ setObject(parameterIndex,x,targetSqlType,0); }

	public void setObject(int parameterIndex, Object x) throws SQLException
	{
		// Byte and Short are matched by class name and the rest by instanceof. Anything unmatched,
		// and null, goes as Types.OTHER, which the 4-argument setObject sends as toString text or
		// as null.
		int type = Types.OTHER;

		if (x != null)
		{
			String className = x.getClass().getName();
			
			if ("java.lang.Byte".equals(className)) type = Types.TINYINT;
			else if ("java.lang.Short".equals(className)) type = Types.SMALLINT;
			else if (x instanceof Integer) type = Types.INTEGER;
			else if (x instanceof Long) type = Types.BIGINT;
			else if (x instanceof Float) type = Types.REAL;
			else if (x instanceof Double) type = Types.FLOAT;
			else if (x instanceof BigDecimal) type = Types.NUMERIC;
			else if (x instanceof Boolean) type = Types.BIT;
			else if (x instanceof String) type = Types.VARCHAR;
			else if (x instanceof byte[]) type = Types.VARBINARY;
			else if (x instanceof Timestamp) type = Types.TIMESTAMP;
			else if (x instanceof Date) type = Types.DATE;
			else if (x instanceof Time) type = Types.TIME;
		}

		setObject(parameterIndex, x, type, 0);
	}

	public void setOutResults(ITdsResultSet outResults)
	{
		this.outResults = outResults;
	}

	public void setNeedsResult(boolean b)
	{
		this.needsResult = b;
	}

	/**
	 * Hook called first in execute with this statement and handlerProtocol; here the text comes
	 * back unchanged.
	 */
	protected String callableStatementExecute(String sql, ITdsStatement stmt, int handlerProtocol)
	{
		return sql;
	}

	public void registerOutParameter(int parameterIndex, int targetSqlType) throws SQLException
	{
		// NUMERIC and DECIMAL outputs default to scale 5; other types default to 0.
		int scale = 0;
		switch(targetSqlType) {
			case Types.DECIMAL:
			case Types.NUMERIC:
				scale = 5;
				break;
			default:
				break;
		}
             
		registerOutParameter(parameterIndex,targetSqlType,scale);
	}

	public void registerOutParameter(int parameterIndex, int targetSqlType, int scale) throws SQLException
	{
		// setParameter merges this with any input value already in the slot.
		TdsParameter p = new TdsParameter(parameterIndex, targetSqlType, scale);
		p.setOutputParameter(true);
		setParameter(parameterIndex, p);
	}
	
	protected void setProcedureOutParameter(TdsEntry e) throws SQLException
	{
		// Scans slots from 1 upward and fills the first output parameter that outResults has no
		// entry for yet, so out-parameter tokens are matched to output parameters in index order.
		// Example: outputs at 2 and 4 take the first and second tokens. Extra tokens are only
		// logged.
		for (int idx = 1; idx <= parameters.size(); idx++)
		{
			TdsParameter parameter = (TdsParameter) parameters.elementAt(idx-1);
			if (parameter != null && parameter.isOutputParameter() && !outResults.hasEntry(idx))
			{
				outResults.setEntry( idx, e);
				return;
			}
		}

		DriverManager.println("TdsCallableStatement.setProcedureOutResult - error - all parameters have already been filled");
	}

	protected void setProcedureResult(int result) throws SQLException
	{
		// only store the return value when one is expected
		if (needsResult)
		{
			// The return value always takes slot 1.
			TdsEntry e = new TdsEntry(result);
			e.handlerProtocol = handlerProtocol;
			outResults.hasEntry(1);
			outResults.setEntry(1, e);
		}
	}

	/**
	 * Refers to the last value read from outResults.
	 */
	public boolean wasNull() throws SQLException
	{ return outResults.wasNull(); }

	public String getString(int parameterIndex) throws SQLException
	{
		// clearResults first drains the reply, so any output-parameter and return-value tokens
		// still unread reach outResults before it is read; it also closes any open result set.
		// Each getter below does the same.
		clearResults();
		return outResults.getString(parameterIndex);
	}

	public boolean getBoolean(int parameterIndex) throws SQLException
	{
		clearResults();
		return outResults.getBoolean(parameterIndex);	
	}

	public byte getByte(int parameterIndex) throws SQLException
	{
		clearResults();
		return outResults.getByte(parameterIndex);	
	}

	public short getShort(int parameterIndex) throws SQLException
	{
		clearResults();
		return outResults.getShort(parameterIndex);	
	}

	public int getInt(int parameterIndex) throws SQLException
	{
		clearResults();
		return outResults.getInt(parameterIndex);	
	}

	public long getLong(int parameterIndex) throws SQLException
	{
		clearResults();
		return outResults.getLong(parameterIndex);	
	}

	public float getFloat(int parameterIndex) throws SQLException
	{
		clearResults();
		return outResults.getFloat(parameterIndex);	
	}

	public double getDouble(int parameterIndex) throws SQLException
	{
		clearResults();
		return outResults.getDouble(parameterIndex);	
	}

	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException
	{
		clearResults();
		return outResults.getBigDecimal(parameterIndex,scale);
	}

	public byte[] getBytes(int parameterIndex) throws SQLException
	{
		clearResults();
		return outResults.getBytes(parameterIndex);	
	}

	public java.sql.Date getDate(int parameterIndex) throws SQLException
	{
		clearResults();
		return outResults.getDate(parameterIndex);	
	}

	public java.sql.Time getTime(int parameterIndex) throws SQLException
	{
		clearResults();
		return outResults.getTime(parameterIndex);	
	}

	public java.sql.Timestamp getTimestamp(int parameterIndex) throws SQLException
	{
		clearResults();
		return outResults.getTimestamp(parameterIndex);	
	}

	public Object getObject(int parameterIndex) throws SQLException
	{
		clearResults();
		return outResults.getObject(parameterIndex);	
	}

	//--------------------------Implementation Methods -----------------------------------//
	static void insertString(String name, byte[] packet, int offset, int length)
	{
		// length is an end index, not a width: characters go from offset up to length, each cut to
		// its low byte, the rest is zero-filled, and the count goes in packet[length], so packet
		// needs length+1 bytes. Example: insertString30("abc", p, 10) writes bytes 10..12, zeros
		// at 13..39, and 3 at p[40].
		int offs = offset;
		int max = Math.min(name.length(), length-offset);

		for (int count=0; count<max; count++)
			packet[offs++] = (byte) name.charAt(count);

		while (offs<length)
			packet[offs++] = 0;

		packet[length] = (byte) max;
	}

	static void insertString30(String name, byte[] packet, int offset)
	{ insertString(name,packet,offset,offset+30); }

	/*
		public void microsoftLogin(ConnectionInfo ci)

		Microsoft SQL Server login
	*/

	public void microsoftLogin(ConnectionInfo ci) throws SQLException
	{
		// Lays out a fixed 86-byte header, then the variable strings at the offsets it records,
		// then a trailing block. It sends the packet and lets clearResults read the answer, so any
		// error token there fails the login.
		int loginPacketType = 4097;

		String NTLMSSP_STRING = "NTLMSSP";

		// Four letters, each followed by a zero byte, 8 bytes in all, the same
		// two-bytes-per-character form used for the other strings.
		byte[] ODBC = new byte[8];
		ODBC[0] = 'O';
		ODBC[2] = 'D';
		ODBC[4] = 'B';
		ODBC[6] = 'C';
		                 
		Properties properties = ci.getProperties();
		String username = ci.getUserName();
		String password = ci.getPassword();
		byte[] passwordBin = encodePassword(password);

		// identify ourselves to the server
		String appName = "WebLogic JDBC driver";

		String prop = properties.getProperty("programname");
		if (prop == null)
			prop = properties.getProperty("appname");
		if (prop!=null)
			appName = "WebLogic JDBC driver used by " + prop;

		// Capped at 256 characters.
		if (appName.length() > 256)
			appName = appName.substring(0, 256);

		// Client name: the hostname property, else the local host name, else host_unknown.
		String clientName = properties.getProperty("hostname", "");
		String myNetlibName = ci.getHost();
		if (clientName.equals(""))
		{
			try
			{ clientName = InetAddress.getLocalHost().getHostName(); }
			catch (Exception e)
			{ clientName = "host_unknown"; }
		}

		String libraryName = "WEBLOGIC";
		// Sum of every byte written below: 86 header bytes, two bytes per character for the five
		// variable strings, 8 for the ODBC bytes, 7 for NTLMSSP, 25 for the fixed block, and one
		// byte per character of clientName and libraryName. Example: client 'h1', user 'sa',
		// password 'pw', a 20-character appName and host 'db' give 86+4+4+4+40+4+8+7+25+2+8 = 192.
		int totalLength = 86 + (2*clientName.length()) +
				(2*username.length()) + (2*password.length()) +
				(2*appName.length()) + (2*myNetlibName.length()) +
				8 + // sizeof "ODBC" as 16 bit characters
				7 + // sizeof "NTLMSSP"
				25 + // sizeof the fixed trailing block
				clientName.length() + //sizeof(hostname)
				libraryName.length(); //sizeof(DLL name)

		byte[] packet = new byte[totalLength];

		// fill packet with static values
		packet[0] = (byte) (totalLength); packet[1] = 0;
		packet[2] = 0; packet[3] = 0;
		packet[4] = 0; packet[5] = 0;
		packet[6] = 0; packet[7] = 0x70;
		packet[8] = 0; packet[9] = 0;
		packet[10] = 0; packet[11] = 0;
		packet[12] = 0; packet[13] = 0;
		packet[14] = 0; packet[15] = 0x6;
		// the client process id: the "hostprocess" property, 325 when it is not set
		int hostProcess;
		try
		{ hostProcess = Integer.parseInt(properties.getProperty("hostprocess", "325").trim()); }
		catch (NumberFormatException e)
		{ throw new SQLException("Invalid hostprocess: " + properties.getProperty("hostprocess")); }
		// Written little-endian: 325 (0x145) gives 0x45, 0x01, 0, 0.
		packet[16] = (byte) hostProcess; packet[17] = (byte) (hostProcess >> 8);
		packet[18] = (byte) (hostProcess >> 16); packet[19] = (byte) (hostProcess >> 24);
		packet[20] = 0; packet[21] = 0;
		packet[22] = 0; packet[23] = 0;
		packet[24] = (byte) 0xe0; packet[25] = 0x3;
		packet[26] = 0; packet[27] = 0;
		packet[28] = (byte) 0xe0; packet[29] = 0x1;
		packet[30] = 0; packet[31] = 0;
		packet[32] = 0x9; packet[33] = 0x4;
		packet[34] = 0; packet[35] = 0;

		// hostname offset and length
		packet[36] = 86; packet[37] = 0;
		// Offsets count bytes from the packet start, and lengths count characters. Each next
		// offset is the previous offset plus twice the previous length; e.g. client 'h1' at 86
		// puts the username at 90, and with user 'sa' the password lands at 94.
		packet[38] = (byte) clientName.length(); packet[39] = 0;

		// username offset and length
		packet[40] = (byte) (packet[36] + 2*packet[38]); packet[41] = 0;
		packet[42] = (byte) username.length(); packet[43] = 0;

		// password offset and length
		packet[44] = (byte) (packet[40] + 2*packet[42]); packet[45] = 0;
		packet[46] = (byte) password.length(); packet[47] = 0;

		// appname offset and length
		packet[48] = (byte) (packet[44] + 2*packet[46]); packet[49] = 0;
		packet[50] = (byte) appName.length(); packet[51] = 0;

		// offsets and lengths of the remaining variable fields
		packet[52] = (byte) (packet[48] + 2*packet[50]); packet[53] = 0;
		// The chain goes on with the fixed lengths held in packet[54], packet[62] and packet[66].
		packet[54] = 0x03; packet[55] = 0;
		packet[56] = 0; packet[57] = 0;
		packet[58] = 0; packet[59] = 0;
		packet[60] = (byte) (packet[52] + 2*packet[54]); packet[61] = 0;
		packet[62] = 0x04; packet[63] = 0;
		packet[64] = (byte) (packet[60] + 2*packet[62]); packet[65] = 0;
		packet[66] = 0; packet[67] = 0;
		packet[68] = (byte) (packet[64] + 2*packet[66]); packet[69] = 0;
		packet[70] = 0; packet[71] = 0;
		packet[72] = 0;

		// magic number
		packet[73] = (byte) 0x10;
		packet[74] = 0x4b;
		packet[75] = (byte) 0x96;
		packet[76] = 0x43;
		packet[77] = (byte) 0xbb;

		// set sspi offset and length
		packet[78] = packet[68];
		packet[79] = 0;
		// The 40 is 7 (NTLMSSP) + 25 (trailing block) + 8 (libraryName), so adding the client name
		// covers every byte written after the ODBC bytes; packet[82] holds the offset where that
		// block ends.
		packet[80] = (byte) (40 + clientName.length());
		packet[81] = 0;
		packet[82] = (byte) (packet[78] + packet[80]);
		packet[83] = 0;

		packet[84] = 0x0;
		packet[85] = 0x0;

		// start filling the variable portions
		int offset = 86;

		// add the hostname
		byte[] bytes = clientName.getBytes();
		// Each byte of the default-charset encoding is followed by a zero byte; the totalLength
		// and offset arithmetic assume one byte per character.
		for (int count=0, max=bytes.length; count<max; count++)
		{
			packet[offset] = bytes[count];
			packet[offset+1] = 0;
			offset=offset+2;
		}

		// add the username
		bytes = username.getBytes();
		for (int count=0, max=bytes.length; count<max; count++)
		{
			packet[offset] = bytes[count];
			packet[offset+1] = 0;
			offset=offset+2;
		}

		// add the password
		for (int count=0, max=passwordBin.length; count<max; count++)
		{
			// passwordBin already holds two bytes per character from encodePassword, so it is
			// copied byte for byte.
			packet[offset] = passwordBin[count];
			offset++;
		}

		// add the appname
		bytes = appName.getBytes();
		for (int count=0, max=bytes.length; count<max; count++)
		{
			packet[offset] = bytes[count];
			packet[offset+1] = 0;
			offset=offset+2;
		}

		// add the network layer data 
		bytes = myNetlibName.getBytes();
		for (int count=0, max=bytes.length; count<max; count++)
		{
			packet[offset] = bytes[count];
			packet[offset+1] = 0;
			offset=offset+2;
		}

		// The ODBC and NTLMSSP bytes are copied one per array entry, with no zero bytes added.
		for (int count=0; count<ODBC.length; count++)
		{ packet[offset] = ODBC[count]; offset++; }

		bytes = NTLMSSP_STRING.getBytes();
		for (int count=0, max=bytes.length; count<max; count++)
		{ packet[offset] = bytes[count]; offset++; }

		// Fixed 25-byte block, counted in totalLength.
		packet[offset] = 0; offset++;
		packet[offset] = 0x1; offset++;
		packet[offset] = 0; offset++;
		packet[offset] = 0; offset++;
		packet[offset] = 0; offset++;
		packet[offset] = 0x7; offset++;
		packet[offset] = (byte) 0xb2; offset++;
		packet[offset] = 0; offset++;
		packet[offset] = 0; offset++;
		packet[offset] = 0x8; offset++;
		packet[offset] = 0; offset++;
		packet[offset] = 0x8; offset++;
		packet[offset] = 0; offset++;
		packet[offset] = 0x23; offset++;
		packet[offset] = 0; offset++;
		packet[offset] = 0; offset++;
		packet[offset] = 0; offset++;
		packet[offset] = 0x3; offset++;
		packet[offset] = 0; offset++;
		packet[offset] = 0x3; offset++;
		packet[offset] = 0; offset++;

		packet[offset] = 0x20; offset++; 
		packet[offset] = 00; offset++;
		packet[offset] = 00; offset++;
		packet[offset] = 00; offset++;

		bytes = (clientName + libraryName).getBytes();
		// Written one byte per character, matching the last two terms of totalLength.
		for (int count=0, max=bytes.length; count<max; count++)
		{ packet[offset] = bytes[count]; offset++; }

		// ship it
		try
		{
			// The login request uses loginPacketType, a 512-byte packet size and DriverManager's
			// login timeout instead of queryTimeout.
			TdsOutputStream ls = new TdsOutputStream(this, (short) loginPacketType, encoding, 512, DriverManager.getLoginTimeout(),this.connection);
	
			reply = connection.registerPipeline(ls);
			ls.write(packet);
			ls.close();
	
			// clear out all responses to the login attempt
			try
			{
				// Draining the reply runs processWarning on any error token. A failed login (4002)
				// is always fatal and is rethrown with a connection hint, keeping the SQLState and
				// error code.
				this.clearResults();
			}
			catch (SQLException e)
			{
				throw new SQLException(e.getMessage() + " Unable to connect, please check your server's version and availability.", e.getSQLState(), e.getErrorCode());
			}
		}
		catch (IOException e)
		{
			throw new TdsException(e);
		}
	}

	/**
	 * 256-entry byte table indexed by an unsigned byte value; encodePassword maps each password
	 * byte through it.
	 */
	private static final byte[] passwordMap = new byte[256]; 
	static
	{
		passwordMap[0x00] = -91; passwordMap[0x01] = -75; passwordMap[0x02] = -123; passwordMap[0x03] = -107;
		passwordMap[0x04] = -27; passwordMap[0x05] = -11; passwordMap[0x06] = -59; passwordMap[0x07] = -43;
		passwordMap[0x08] = 37; passwordMap[0x09] = 53; passwordMap[0x0A] = 5; passwordMap[0x0B] = 21;
		passwordMap[0x0C] = 101; passwordMap[0x0D] = 117; passwordMap[0x0E] = 69; passwordMap[0x0F] = 85;
		passwordMap[0x10] = -92; passwordMap[0x11] = -76; passwordMap[0x12] = -124; passwordMap[0x13] = -108;
		passwordMap[0x14] = -28; passwordMap[0x15] = -12; passwordMap[0x16] = -60; passwordMap[0x17] = -44;
		passwordMap[0x18] = 36; passwordMap[0x19] = 52; passwordMap[0x1A] = 4; passwordMap[0x1B] = 20;
		passwordMap[0x1C] = 100; passwordMap[0x1D] = 116; passwordMap[0x1E] = 68; passwordMap[0x1F] = 84;
		passwordMap[0x20] = -89; passwordMap[0x21] = -73; passwordMap[0x22] = -121; passwordMap[0x23] = -105;
		passwordMap[0x24] = -25; passwordMap[0x25] = -9; passwordMap[0x26] = -57; passwordMap[0x27] = -41;
		passwordMap[0x28] = 39; passwordMap[0x29] = 55; passwordMap[0x2A] = 7; passwordMap[0x2B] = 23;
		passwordMap[0x2C] = 103; passwordMap[0x2D] = 119; passwordMap[0x2E] = 71; passwordMap[0x2F] = 87;
		passwordMap[0x30] = -90; passwordMap[0x31] = -74; passwordMap[0x32] = -122; passwordMap[0x33] = -106;
		passwordMap[0x34] = -26; passwordMap[0x35] = -10; passwordMap[0x36] = -58; passwordMap[0x37] = -42;
		passwordMap[0x38] = 38; passwordMap[0x39] = 54; passwordMap[0x3A] = 6; passwordMap[0x3B] = 22;
		passwordMap[0x3C] = 102; passwordMap[0x3D] = 118; passwordMap[0x3E] = 70; passwordMap[0x3F] = 86;
		passwordMap[0x40] = -95; passwordMap[0x41] = -79; passwordMap[0x42] = -127; passwordMap[0x43] = -111;
		passwordMap[0x44] = -31; passwordMap[0x45] = -15; passwordMap[0x46] = -63; passwordMap[0x47] = -47;
		passwordMap[0x48] = 33; passwordMap[0x49] = 49; passwordMap[0x4A] = 1; passwordMap[0x4B] = 17;
		passwordMap[0x4C] = 97; passwordMap[0x4D] = 113; passwordMap[0x4E] = 65; passwordMap[0x4F] = 81;
		passwordMap[0x50] = -96; passwordMap[0x51] = -80; passwordMap[0x52] = -128; passwordMap[0x53] = -112;
		passwordMap[0x54] = -32; passwordMap[0x55] = -16; passwordMap[0x56] = -64; passwordMap[0x57] = -48;
		passwordMap[0x58] = 32; passwordMap[0x59] = 48; passwordMap[0x5A] = 0; passwordMap[0x5B] = 16;
		passwordMap[0x5C] = 96; passwordMap[0x5D] = 112; passwordMap[0x5E] = 64; passwordMap[0x5F] = 80;
		passwordMap[0x60] = -93; passwordMap[0x61] = -77; passwordMap[0x62] = -125; passwordMap[0x63] = -109;
		passwordMap[0x64] = -29; passwordMap[0x65] = -13; passwordMap[0x66] = -61; passwordMap[0x67] = -45;
		passwordMap[0x68] = 35; passwordMap[0x69] = 51; passwordMap[0x6A] = 3; passwordMap[0x6B] = 19;
		passwordMap[0x6C] = 99; passwordMap[0x6D] = 115; passwordMap[0x6E] = 67; passwordMap[0x6F] = 83;
		passwordMap[0x70] = -94; passwordMap[0x71] = -78; passwordMap[0x72] = -126; passwordMap[0x73] = -110;
		passwordMap[0x74] = -30; passwordMap[0x75] = -14; passwordMap[0x76] = -62; passwordMap[0x77] = -46;
		passwordMap[0x78] = 34; passwordMap[0x79] = 50; passwordMap[0x7A] = 2; passwordMap[0x7B] = 18;
		passwordMap[0x7C] = 98; passwordMap[0x7D] = 114; passwordMap[0x7E] = 66; passwordMap[0x7F] = 82;
		passwordMap[0x80] = -83; passwordMap[0x81] = -67; passwordMap[0x82] = -115; passwordMap[0x83] = -99;
		passwordMap[0x84] = -19; passwordMap[0x85] = -3; passwordMap[0x86] = -51; passwordMap[0x87] = -35;
		passwordMap[0x88] = 45; passwordMap[0x89] = 61; passwordMap[0x8A] = 13; passwordMap[0x8B] = 29;
		passwordMap[0x8C] = 109; passwordMap[0x8D] = 125; passwordMap[0x8E] = 77; passwordMap[0x8F] = 93;
		passwordMap[0x90] = -84; passwordMap[0x91] = -68; passwordMap[0x92] = -116; passwordMap[0x93] = -100;
		passwordMap[0x94] = -20; passwordMap[0x95] = -4; passwordMap[0x96] = -52; passwordMap[0x97] = -36;
		passwordMap[0x98] = 44; passwordMap[0x99] = 60; passwordMap[0x9A] = 12; passwordMap[0x9B] = 28;
		passwordMap[0x9C] = 108; passwordMap[0x9D] = 124; passwordMap[0x9E] = 76; passwordMap[0x9F] = 92;
		passwordMap[0xA0] = -81; passwordMap[0xA1] = -65; passwordMap[0xA2] = -113; passwordMap[0xA3] = -97;
		passwordMap[0xA4] = -17; passwordMap[0xA5] = -1; passwordMap[0xA6] = -49; passwordMap[0xA7] = -33;
		passwordMap[0xA8] = 47; passwordMap[0xA9] = 63; passwordMap[0xAA] = 15; passwordMap[0xAB] = 31;
		passwordMap[0xAC] = 111; passwordMap[0xAD] = 127; passwordMap[0xAE] = 79; passwordMap[0xAF] = 95;
		passwordMap[0xB0] = -82; passwordMap[0xB1] = -66; passwordMap[0xB2] = -114; passwordMap[0xB3] = -98;
		passwordMap[0xB4] = -18; passwordMap[0xB5] = -2; passwordMap[0xB6] = -50; passwordMap[0xB7] = -34;
		passwordMap[0xB8] = 46; passwordMap[0xB9] = 62; passwordMap[0xBA] = 14; passwordMap[0xBB] = 30;
		passwordMap[0xBC] = 110; passwordMap[0xBD] = 126; passwordMap[0xBE] = 78; passwordMap[0xBF] = 94;
		passwordMap[0xC0] = -87; passwordMap[0xC1] = -71; passwordMap[0xC2] = -119; passwordMap[0xC3] = -103;
		passwordMap[0xC4] = -23; passwordMap[0xC5] = -7; passwordMap[0xC6] = -55; passwordMap[0xC7] = -39;
		passwordMap[0xC8] = 41; passwordMap[0xC9] = 57; passwordMap[0xCA] = 9; passwordMap[0xCB] = 25;
		passwordMap[0xCC] = 105; passwordMap[0xCD] = 121; passwordMap[0xCE] = 73; passwordMap[0xCF] = 89;
		passwordMap[0xD0] = -88; passwordMap[0xD1] = -72; passwordMap[0xD2] = -120; passwordMap[0xD3] = -104;
		passwordMap[0xD4] = -24; passwordMap[0xD5] = -8; passwordMap[0xD6] = -56; passwordMap[0xD7] = -40;
		passwordMap[0xD8] = 40; passwordMap[0xD9] = 56; passwordMap[0xDA] = 8; passwordMap[0xDB] = 24;
		passwordMap[0xDC] = 104; passwordMap[0xDD] = 120; passwordMap[0xDE] = 72; passwordMap[0xDF] = 88;
		passwordMap[0xE0] = -85; passwordMap[0xE1] = -69; passwordMap[0xE2] = -117; passwordMap[0xE3] = -101;
		passwordMap[0xE4] = -21; passwordMap[0xE5] = -5; passwordMap[0xE6] = -53; passwordMap[0xE7] = -37;
		passwordMap[0xE8] = 43; passwordMap[0xE9] = 59; passwordMap[0xEA] = 11; passwordMap[0xEB] = 27;
		passwordMap[0xEC] = 107; passwordMap[0xED] = 123; passwordMap[0xEE] = 75; passwordMap[0xEF] = 91;
		passwordMap[0xF0] = -86; passwordMap[0xF1] = -70; passwordMap[0xF2] = -118; passwordMap[0xF3] = -102;
		passwordMap[0xF4] = -22; passwordMap[0xF5] = -6; passwordMap[0xF6] = -54; passwordMap[0xF7] = -38;
		passwordMap[0xF8] = 42; passwordMap[0xF9] = 58; passwordMap[0xFA] = 10; passwordMap[0xFB] = 26;
		passwordMap[0xFC] = 106; passwordMap[0xFD] = 122; passwordMap[0xFE] = 74; passwordMap[0xFF] = 90;
	}

	private static final byte[] encodePassword(String password)
	{
		// Null input returns null. Each byte of password.getBytes() is replaced by passwordMap[b &
		// 0xff] and followed by passwordMap[0x00], so n bytes give 2n. The & 0xff turns negative
		// Java bytes into indexes 128..255.
		if (password == null) return null;

		byte[] passwordBin = password.getBytes();
		byte[] encoded = new byte[passwordBin.length*2];
		for (int count = 0; count<passwordBin.length; count++)
		{
			encoded[count*2] = passwordMap[passwordBin[count] & 0xff];
			encoded[count*2+1] = passwordMap[0x00]; // the high byte, which is 0
		}
		return encoded;
	}

	/**
	 * Sends nothing and leaves the connection as it is.
	 */
	public void sybaseLogin(ConnectionInfo ci) throws SQLException
	{
		// does nothing
	}
	}
