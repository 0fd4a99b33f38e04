package weblogic.jdbcbase.mssqlserver4;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Vector;

class TdsPreparedInputStream extends InputStream {
	private TdsParameter currToken; // current token being read from

	/** <b>Private to the driver</b> */
	protected TdsPreparedInputStream(String cmd, Vector parms, String encoding)
	  throws SQLException {
		String sql = "";
		TdsParameter token;

		for(int i = 0; i < parms.size(); i++) {
			// Every parameter must have been declared before execution

			token = (TdsParameter)parms.elementAt(i);
			if (token == null) {
				throw new SQLException("Parameter "+i+" was not declared, please use setXXX or registerOutParameter.");
			}

			sql = sql + token.getDeclaration() + "\n";
			if(token.isPredeclared()) {

				// Predeclared parameters are assigned from a copy of the token.

				TdsParameter copy;
				try {
					copy = (TdsParameter)token.clone();
				} catch (CloneNotSupportedException cnse) {
					throw new SQLException(cnse.toString());
				}

				appendString(sql+"select "+copy.getParameter()+" = ", encoding);
				sql = "";
				appendToken(copy);

				sql = "\n";
			}
		}

		/*
		 * Compose execution command by splitting the SQL statement at
		 * each '?' and inserting the matching parameter.
		 */
		int len = cmd!=null ? cmd.length() : 0;
		int idx0 = 0;
		int j=0;
		boolean isStatusReturn;

		while(idx0 < len) {
			int idx1 = BaseString.indexOf(cmd, "?", idx0, true);
			if(idx1 == -1) idx1 = len;
			if(idx1 > idx0) sql += cmd.substring(idx0,idx1);

			if(idx1 < len) {
				token = null;
				if(parms.size() > j) {
					token = (TdsParameter)parms.elementAt(j);
				}

				isStatusReturn = (j==0) /* only can be first */
						 && BaseString.indexOf(cmd, "?=", idx0, true) == idx1;

				if(token != null) {

					if (isStatusReturn && token.isInputParameter()) {
						throw new TdsException("A stored procedure's status value ?= cannot be used as an IN parameter (don't use setXXX on it).");
					}

					if (token.isInputParameter() && !token.isPredeclared()) {
						TdsParameter copy;
						try {
							copy = (TdsParameter)token.clone();
						} catch (CloneNotSupportedException cnse) {
							throw new SQLException(cnse.toString());
						}
						appendString(sql+" ", encoding);
						sql = "";
						appendToken(copy);
						sql = " ";
					} else {
						sql += " " + token.getParameter() + " ";
					}
					if (token.isOutputParameter() && !isStatusReturn) {
						sql += " output";
					}
				}
			}
			j++;
			idx0 = idx1 + 1;
		}

		/* append last package from provided SQL statement */
		appendString(sql, encoding);
	}

	private void appendString(String s, String encoding) {
		if(s!=null && s.length()>0) {
			appendToken(new TdsParameter(0,0,0,s,encoding));
		}
	}

	///////// InputStream

	/** Reads one byte from the chain of tokens.
	  * @return byte read or [-1]
	  */
	public int read() throws IOException {
		while(currToken!=null) {
			int x = currToken.read();
			if(x != -1) return x;
			currToken = currToken.getNext();
		}
		return -1;
	}

	public int available() throws IOException {
		int total = 0;
		for(TdsParameter curr = currToken; curr!=null; curr=curr.getNext()) {
			total += curr.remaining;
		}
		return total;
	}

	/**
	 * Appends the token to the end of the token chain.
	 */
	private void appendToken(TdsParameter token) {
		if(currToken!=null) {
			TdsParameter curr = currToken;
			while(curr.next!=null) curr = curr.next;
			curr.setNext(token);
		} else {
			currToken = token;
		}
	}
}
