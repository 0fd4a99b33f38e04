/*
 * Describes one result or parameter column of a tabular-data-stream reply: its server type code,
 * the matching java.sql.Types code, sizes, precision, scale, name and a bit set of flags, and
 * answers ResultSetMetaData-style questions from them. A static table of per-type defaults is
 * built on first use by prepareTable into orderedTypes, indexed by type code. readMetaData copies
 * an entry's defaults and then reads the per-column length and precision bytes from the stream,
 * while the procedure-parameter constructor decodes the type-specific layout itself through
 * readColumn. updateTypes can merge flags, precision, scale and type names from the server's
 * spt_datatype_info rows into the shared entries, so it affects every column read afterwards.
 * getMeta hands out clones of table entries so callers can change them without touching the shared
 * defaults.
 */
package weblogic.jdbcbase.mssqlserver4;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

// Used internally to hold data about the columns of a resultSet

  class TdsColumnMetaData implements Cloneable
  {
    /**
     * Private and set only by the stream constructor, for the single pattern it recognises.
     */
    private boolean skip = false;
    /**
    * Check if this column should be skipped
    */
    protected boolean skip() {
      return skip;
    }

    /**
     * Leaves the type fields at zero and flags empty; xopenType 0 is java.sql.Types.NULL, so
     * getColumnTypeName reports "null" and isNullable reports columnNoNulls until other values are
     * set.
     */
    TdsColumnMetaData(String colName, String encoding)
    {
      columnName = colName;
      if(columnName == null)
        columnName = "";
      this.encoding = encoding;
      return;
    }

    /**
    * Reads the column name, status byte and type metadata from the stream.
    */
    TdsColumnMetaData(TdsInputStream in, String encoding) throws IOException, SQLException
    {
      // The name is read before the status byte, and a null is replaced by "" so stream-read
      // columns never report a null name.
      columnName = in.readPascalString();
      if(columnName == null)
        columnName = "";
      // Bit 0x20 of the status byte becomes the nullable argument, e.g. status 0x20 gives a
      // nullable column and status 0 does not.
      int status = in.readUnsignedByte();
      readMetaData(in, (status & 0x20) != 0);
      // Only a column named "txts" with type code 37, user type 80 and status 0 is marked; callers
      // can test it through skip().
      if(columnName.equals("txts") && sybaseType==37 && userType==80 && status==0) {
	// skip these TdsColumnMetaData's
	this.skip = true;
      }
      this.encoding = encoding;
      return;
    }

    protected boolean isProcedureCol = false;

 	private static boolean verbose = false;
    // Status bit constants (in metadata)
    private static byte namedColumn = 8; // status bit - there is a column name in the data
    private static byte unnamedColumn = 0;
    private static byte namedNullableColumn = 9;
    private static byte unnamedNullableColumn = 1;

    // Private instance data
    protected int datasize_size; // number of bytes the datasize of the data
    						 // is sent as
    int userType;		// don't know what this is for
    short sybaseType;		// Sybase type code, from metadata
    int xopenType;		// X/Open types as in java.sql.Types
    short flags;		//flags for non-numeric type
    short scale;		//scale for decimal/numeric type
    int precision;		//precision for decimal/numeric type
    int size;			//number of bytes
    String columnName;		// column name
    String typeName;		// type name as in spt_datatype_info.type_name
    String encoding;

    static final int kNullable = 1 << 0;	// can hold null values
    static final int kVariable = 1 << 1;	// uses variable data size tag
    static final int kFixed = 1 << 2;           // fixed size
    static final int kBinary2s = 1 << 3;	// binary data, 2-byte size prefix
    static final int kLongData = 1 << 4;	// TDS 'blob', 4-byte size prefix
    static final int kPrecisionMeta = 1 << 5;  // TdsColumn holds precision
    					       // and scale metadata
    static final int kIsNumeric = 1 << 6;    // true - numeric/decimal, false -
    					     // others
    // Flags for non-numeric type metadata:
    static final int kRunNullable = 1 << 8;
    static final int kRunSensitive = 1 << 9;
    static final int kRunCurrency = 1 << 10;
    static final int kRunUnsigned = 1 << 11;
    static final int kRunUnsearchable = 1 << 12;

    /**
    * Special case: read metadata for procedure params.
    */
    TdsColumnMetaData(TdsInputStream in, String encoding, boolean namedColumn) throws IOException, SQLException
    {
			// columnName is not defaulted here, so it stays null when readColumn finds a zero name
			// length.
			this.encoding = encoding;
      byte status;

      // The reads must follow the stream order: two skipByte calls, the status byte, a third
      // skipByte call, then the type code, before readColumn takes the type-specific bytes;
      // reordering would misread every later field.
      in.skipByte(0);
      in.skipByte(0);

      status = (byte)in.readUnsignedByte();

      //the following data 1-byte length item is the actual size of the data
      //0 for nulls, 1, 2, 4 for fixed types.

      in.skipByte(0);

      sybaseType = (short)in.readUnsignedByte();
      // Only the odd status values 1 through 0x11 listed here mark the parameter nullable; any
      // other value, such as 0 or 0x13, leaves kNullable clear because flags starts at 0.
      switch(status)
	{
	  case 1:
	  case 3:
	  case 5:
	  case 7:
	  case 9:
	  case 0xb:
	  case 0xd:
	  case 0xf:
	  case 0x11:
        setFlag(kNullable, true);
	}

      // Unlike readMetaData, this copies no table defaults, so flags holds only what the switch
      // and readColumn set, and precision and scale stay 0 except for the decimal, numeric and
      // money codes.
      readColumn( in, sybaseType);
      // the server's type name, which updateTypes read into the built-in table
      if (orderedTypes != null && sybaseType < orderedTypes.length && orderedTypes[sybaseType] != null)
        typeName = orderedTypes[sybaseType].typeName;
    	}

    /**
     * Decodes the type-specific part of a parameter entry. Fixed-width codes read only the name
     * length and name; nullable numeric and date codes first read a one-byte size; character and
     * binary codes read a two-byte size with readUnsignedLsbShort; long types skip past a table
     * name. Each case sets size, datasize_size where needed and xopenType, then returns.
     */
    void readColumn(TdsInputStream in, short sybaseType) throws IOException, SQLException
    {
		   short name_len;
			switch(sybaseType)
			{
				case 0x24:	// guid
					size = in.readUnsignedByte();
					datasize_size = 1;
      				name_len = (short)in.readUnsignedByte();

					// A zero name length reads no string and leaves columnName as it was.
					if(name_len > 0)
						columnName = in.readFixedUnicodeString(name_len);
				    xopenType = java.sql.Types.VARBINARY;
		      return;
		case 0x26:	// intn
        		size = in.readUnsignedByte();
					datasize_size = 1;
      				name_len = (short)in.readUnsignedByte();

					if(name_len > 0)
						columnName = in.readFixedUnicodeString(name_len);

					// The size byte picks the JDBC type: 4 gives INTEGER, 2 gives SMALLINT, and
					// any other size, such as 1, gives TINYINT.
					if(size == 4)
					    xopenType = java.sql.Types.INTEGER;
					else if(size == 2)
					    xopenType = java.sql.Types.SMALLINT;
					else
					    xopenType = java.sql.Types.TINYINT;
		      return;

    			case 0x30:	// tinyint
        		// Fixed-width codes set size directly and read no size byte, so the next byte is
        		// already the name length; datasize_size keeps its 0 default.
        		size = 1;
						// no size byte
				   name_len = (short)in.readUnsignedByte();

					if(name_len > 0)
						columnName = in.readFixedUnicodeString(name_len);

					xopenType = java.sql.Types.TINYINT;
		      return;

    			case 0x32:	// bit
        		size = 1;
						// no size byte
				   name_len = (short)in.readUnsignedByte();

					if(name_len > 0)
						columnName = in.readFixedUnicodeString(name_len);

					xopenType = java.sql.Types.BIT;
		      return;

    			case 0x34:	// smallint
        		size = 2;
						// no size byte
				   name_len = (short)in.readUnsignedByte();

					if(name_len > 0)
						columnName = in.readFixedUnicodeString(name_len);

				    xopenType = java.sql.Types.SMALLINT;
		      return;

    			case 0x38:	// int
        		size = 4;
						// no size byte
				   name_len = (short)in.readUnsignedByte();

					if(name_len > 0)
						columnName = in.readFixedUnicodeString(name_len);

				    xopenType = java.sql.Types.INTEGER;
		      return;

    			case 0x3a:	// smalldatetime
        		size = 4;
						// no size byte
				   name_len = (short)in.readUnsignedByte();

					if(name_len > 0)
						columnName = in.readFixedUnicodeString(name_len);

					xopenType = java.sql.Types.TIMESTAMP;
		      return;

    			case 0x3b:	// real
        		size = 4;
						// no size byte
				   name_len = (short)in.readUnsignedByte();

					if(name_len > 0)
						columnName = in.readFixedUnicodeString(name_len);

					xopenType = java.sql.Types.REAL;
		      return;

    			case 0x3c:	// money
        		// Money codes set kRunCurrency here, which isCurrency reports, and map to DECIMAL.
        		setFlag(kRunCurrency, true);
        		size = 8;
						// no size byte
				   name_len = (short)in.readUnsignedByte();

					if(name_len > 0)
						columnName = in.readFixedUnicodeString(name_len);

					xopenType = java.sql.Types.DECIMAL;
		      return;

    			case 0x3d:	// datetime
        		size = 8;
						// no size byte
				   name_len = (short)in.readUnsignedByte();

					if(name_len > 0)
						columnName = in.readFixedUnicodeString(name_len);

					xopenType = java.sql.Types.TIMESTAMP;
		      return;

    			case 0x3e:	// float
        		size = 8;
						// no size byte
				   name_len = (short)in.readUnsignedByte();

					if(name_len > 0)
						columnName = in.readFixedUnicodeString(name_len);

					xopenType = java.sql.Types.FLOAT;
		      return;

    			case 0x6d:	// fltn
				datasize_size = 1;
				size = in.readUnsignedByte();

				   name_len = (short)in.readUnsignedByte();

					if(name_len > 0)
						columnName = in.readFixedUnicodeString(name_len);

					xopenType = java.sql.Types.FLOAT;
		      return;

    			case 0x68:	// bitn
				datasize_size = 1;
        		size = in.readUnsignedByte();

				   name_len = (short)in.readUnsignedByte();

					if(name_len > 0)
						columnName = in.readFixedUnicodeString(name_len);

					xopenType = java.sql.Types.BIT;
		      return;

    			case 0x6c:	// numericn
    			case 0x6a:	// decimaln
        		size = in.readUnsignedByte();
        		// Precision and scale bytes follow the size byte; for example bytes 9, 18, 2 give
        		// size 9, precision 18 and scale 2. numericn shares this case, so it also maps to
        		// DECIMAL.
        		precision = in.readUnsignedByte();
								//# bytes it takes is stored in "size"
        		scale = (short)in.readUnsignedByte();
				   name_len = (short)in.readUnsignedByte();

					if(name_len > 0)
						columnName = in.readFixedUnicodeString(name_len);

				datasize_size = 1;
				xopenType = java.sql.Types.DECIMAL;
		      return;

    			case 0x6e:	// moneyn
        		size = in.readUnsignedByte();
        		setFlag(kRunCurrency, true);
				datasize_size = 1;
        		// No scale byte is read for this code, so the scale is fixed at 4.
        		scale = 4;
				   name_len = (short)in.readUnsignedByte();

					if(name_len > 0)
						columnName = in.readFixedUnicodeString(name_len);

					// treat as decimal
					xopenType = java.sql.Types.DECIMAL;
		      return;

    			case 0x6f:	// datetimn
        		size = in.readUnsignedByte();
				datasize_size = 1;
				   name_len = (short)in.readUnsignedByte();

					if(name_len > 0)
						columnName = in.readFixedUnicodeString(name_len);

					xopenType = java.sql.Types.TIMESTAMP;
		      return;

    			case 0x7a:	// smallmoney
        		setFlag(kRunCurrency, true);
        		size = 4;
						// no size byte
				   name_len = (short)in.readUnsignedByte();

					if(name_len > 0)
						columnName = in.readFixedUnicodeString(name_len);

					xopenType = java.sql.Types.DECIMAL;
		      return;

    			case 0xa5:	// var binary
				datasize_size = 2;
        		// Character and binary codes carry a two-byte size ahead of the name length.
        		size = in.readUnsignedLsbShort();

				   name_len = (short)in.readUnsignedByte();

					if(name_len > 0)
						columnName = in.readFixedUnicodeString(name_len);

				    xopenType = java.sql.Types.VARBINARY;
		      return;

    			case 0xa7:	// var char
				datasize_size = 2;
        		size = in.readUnsignedLsbShort();

				   name_len = (short)in.readUnsignedByte();

					if(name_len > 0)
						columnName = in.readFixedUnicodeString(name_len);

				    xopenType = java.sql.Types.VARCHAR;
		      return;

    			case 0xad:	// binary
				datasize_size = 2;
        		size = in.readUnsignedLsbShort();

				   name_len = (short)in.readUnsignedByte();

					if(name_len > 0)
						columnName = in.readFixedUnicodeString(name_len);

				    xopenType = java.sql.Types.BINARY;
		      return;

    			case 0xaf:	// char
				datasize_size = 2;
        		size = in.readUnsignedLsbShort();
				   name_len = (short)in.readUnsignedByte();

					if(name_len > 0)
						columnName = in.readFixedUnicodeString(name_len);

				    xopenType = java.sql.Types.CHAR;
		      return;

    			case 0xe7:	// unicode
				datasize_size = 2;
        		int characters = in.readUnsignedLsbShort();
        		// The count read is in characters and size holds bytes at two per character, e.g.
        		// 50 characters give size 100; getPrecision later reports this byte count.
        		size = characters + characters;
				   name_len = (short)in.readUnsignedByte();

					if(name_len > 0)
						columnName = in.readFixedUnicodeString(name_len);

				    xopenType = java.sql.Types.VARCHAR;
		      return;

    			case 0xef:	// unichar
				datasize_size = 2;
        		characters = in.readUnsignedLsbShort();
        		size = characters + characters;
				   name_len = (short)in.readUnsignedByte();

					if(name_len > 0)
						columnName = in.readFixedUnicodeString(name_len);

				    xopenType = java.sql.Types.CHAR;
		      return;

    			case 0x63:	// ntext
        		// Long types leave size and datasize_size at 0; four bytes are skipped, then a
        		// two-byte count is read and twice that many bytes are skipped, e.g. a count of 5
        		// skips 10 bytes, before the name length.
        		setFlag(kLongData, true);
				in.skipBytes(4);
               	int tableNameLen = in.readUnsignedLsbShort();
					if(tableNameLen > 0)
						in.skipBytes(tableNameLen * 2);
				    name_len = (short)in.readUnsignedByte();
					if(name_len > 0)
						columnName = in.readFixedUnicodeString(name_len);
				    xopenType = java.sql.Types.LONGVARCHAR;
	      return;

    			case 0x22:	// image
				in.skipBytes(4);
        		setFlag(kLongData, true);
               	tableNameLen = in.readUnsignedLsbShort();
					if(tableNameLen > 0)
						in.skipBytes(tableNameLen * 2);
				    name_len = (short)in.readUnsignedByte();
					if(name_len > 0)
						columnName = in.readFixedUnicodeString(name_len);
				    xopenType = java.sql.Types.LONGVARBINARY;
	      return;

    			case 0x23:	// text
				in.skipBytes(4);
        		setFlag(kLongData, true);
               	tableNameLen = in.readUnsignedLsbShort();
					if(tableNameLen > 0)
						in.skipBytes(tableNameLen * 2);
				    name_len = (short)in.readUnsignedByte();
					if(name_len > 0)
						columnName = in.readFixedUnicodeString(name_len);
				    xopenType = java.sql.Types.LONGVARCHAR;
		      return;

		default:
					// Any code without a case ends decoding here with an SQLException that names
					// the code.
					throw new SQLException("readColumn: unknown type "+sybaseType);
				
	}	// switch
  }

    /**
     * Builds one default entry for the static table; columnName, typeName and encoding stay null,
     * so getColumnTypeName falls back to xopenName until updateTypes supplies a type name.
     */
    TdsColumnMetaData(int type, int dd_type, int dd_size, int dd_prec, int dd_scale, int dd_stats, int dd_ss)
    {
        sybaseType = (short)type;
	xopenType = dd_type;
        flags = (short)dd_stats;
        scale = (short)dd_scale;
	precision = dd_prec;
        size = dd_size;
	datasize_size = dd_ss;
    }

    /**
     * Reads the four-byte user type and the one-byte type code, copies that code's defaults, then
     * reads only the extra bytes the defaults call for, in an order that keeps the stream aligned.
     * Example: code 38 with nullable true reads one size byte, say 4; code 56 reads none because
     * it is kFixed; code 106 reads a size byte, then precision and scale bytes.
     */
    void readMetaData(TdsInputStream in, boolean nullable) throws IOException, SQLException
    {
    		userType = in.readLsbInt();

		sybaseType = (short)in.readUnsignedByte();

	   // The table is built on first use, so this works even if updateTypes was never called.
	   if (orderedTypes == null) {
			   prepareTable();
	   }

	// Codes past the table's last index or without an entry are rejected before any default is
	// copied.
	if (sybaseType >= orderedTypes.length || orderedTypes[sybaseType] == null) {
			throw new TdsException("Unexpected data type "+sybaseType+" found.");
	}
	else {
	  //
	  // Copy the defaults.  Then change what depends on the actual
	  // metadata.
	  //
		xopenType  		= orderedTypes[sybaseType].xopenType;
		size			= orderedTypes[sybaseType].size;
		flags			= orderedTypes[sybaseType].flags;
		precision		= orderedTypes[sybaseType].precision;
		scale			= orderedTypes[sybaseType].scale;
		typeName        = orderedTypes[sybaseType].typeName;
      datasize_size   = orderedTypes[sybaseType].datasize_size;

		// The nullable argument sets or clears kNullable, while the other bits copied from the
		// table, including any kRun bits from updateTypes, are kept.
		setFlag(kNullable, nullable);
		// fixed size types carry no length; variable or nullable ones
		// send their actual size here
		if (!getFlag(kFixed) && (getFlag(kVariable) || nullable))
		{
		// A datasize_size of 4, as for text and image, reads no size here; those keep the table
		// size of 16 and are handled by the kLongData step below.
		if (datasize_size == 1)
			{
					size  = in.readUnsignedByte();
			}
		else
			if (datasize_size == 2)
			{
					size = in.readUnsignedLsbShort();
			}
		}
       if (getFlag(kPrecisionMeta) == true) {
      	// Precision is read before scale, matching setPrecision's argument order, since Java
      	// evaluates the two reads left to right.
      	setPrecision(in.readUnsignedByte(), in.readUnsignedByte());
      }
		if (getFlag(kLongData) == true) {
			// The table name after the three skipped bytes is read and its value dropped, leaving
			// the stream at the next field.
			in.skipBytes(3);
			int tableNameSize = in.readUnsignedLsbShort();
		    in.readFixedString(tableNameSize);
		}
		return;
	}
   }

 	 protected void setSize(int sz) {
	    	size = sz;
	}

    /**
     * Same null-to-empty rule as the constructors.
     */
    protected void setName(String name)
    {
		columnName = name;
		if(columnName == null){
	    	columnName = "";
		}
		return;
    }

    /**
     * Both values are replaced together whenever either differs; equal values need no change, so
     * the outcome matches a plain assignment.
     */
    protected void setPrecision(int precisionVal, int scaleVal) {
       if (precision != precisionVal || scale != scaleVal) {
            precision = precisionVal;
            scale = (short)scaleVal;
       }
    }

    /**
     * Sets or clears every bit of mask without touching the others; the compound assignment
     * narrows the result back to short, which holds every constant here since the largest is 1 <<
     * 12.
     */
    protected void setFlag(int mask, boolean value)
    {

	if(value == true)
	    flags |= mask;
	else
	{
	    int invMask = ~mask;
	    flags &= invMask;
	}
    }

    /**
     * Returns true only when all bits of mask are set, so a combined mask such as kNullable |
     * kVariable needs both.
     */
    protected boolean getFlag(int mask)
    {
		if((flags & mask) != mask) {
	    		return false;
		}
		return true;
    }

	public boolean isAutoIncrement() {
	    return false;
	}

	/**
	 * No table entry or reader in this class sets kRunSensitive; updateTypes does, so before it
	 * runs this returns false for columns read here.
	 */
	public boolean isCaseSensitive() {
	if (getFlag(kRunSensitive))
	    return true;
	else
	   	return false;
	}

	/**
	 * kRunUnsearchable is likewise set here only by updateTypes, for rows whose searchable value
	 * is 0; otherwise the column reports searchable.
	 */
	public boolean isSearchable() {
	if (getFlag(kRunUnsearchable))
	    return false;
	else
	  	return true;
	}

	public boolean isCurrency() {
		return getFlag(kRunCurrency);
	}

	public int isNullable() {
	// Any of three bits makes the column nullable, so variable types such as CHAR code 47 report
	// columnNullable even when the status byte did not mark them nullable.
	int nullable = (flags & (kNullable | kVariable | kRunNullable));

		if(nullable != 0) {
		return ResultSetMetaData.columnNullable;
		}

	return ResultSetMetaData.columnNoNulls;
    }

	public boolean isSigned()
	{
	   // TINYINT and BIT are not in this list, so they report unsigned, as do all character,
	   // binary and date types.
	   switch(xopenType)
	     {
		case java.sql.Types.BIGINT:
		case java.sql.Types.SMALLINT:
		case java.sql.Types.INTEGER:
		case java.sql.Types.DECIMAL:
		case java.sql.Types.NUMERIC:
		case java.sql.Types.FLOAT:
		case java.sql.Types.DOUBLE:
		case java.sql.Types.REAL:
			return true;
	     }

		return false;
	}

	public int getColumnDisplaySize()
	{
		// Numeric types add two characters to the precision: INT with precision 10 gives 12, while
		// DATETIME, precision 23 and not kIsNumeric, gives 23. Zero precision falls back to size,
		// e.g. the nullable DATETIME entry of size 8 gives 8.
		int s = 0;
		if(this.getPrecision() > 0)
		{
			int sign = (0 ==(flags & kIsNumeric)) ? 0 : 2;
			s = sign + this.getPrecision();
		}
		else
			s = this.size;
		return s;
	}

	public String getColumnLabel() {
		return this.getColumnName();
    }

	public String getColumnName() {
		return this.columnName;
    }

	public int getPrecision()
	  {
	// Character and binary types report the byte count in size; LONGVARCHAR and LONGVARBINARY are
	// not in this group and report precision, which is Integer.MAX_VALUE in their table entries.
	switch(xopenType)
	      {
	       case 		java.sql.Types.CHAR:
	       case		java.sql.Types.VARCHAR:
	       case		java.sql.Types.BINARY:
	       case		java.sql.Types.VARBINARY:
	     return size;
	    default:
		return precision;
	}

	  }

	public int getScale() {
		return this.scale;
    }

	/**
	 * No schema, table or catalog names are kept, so these three return null.
	 */
	public String getSchemaName() {
		return null;
    }

	public String getTableName() {
		return null;
    }

	public String getCatalogName() {
		return null;
    }

	public int getColumnType() {
	    return xopenType;
    }

	public String getColumnTypeName() {
       // typeName is null for the built-in entries until updateTypes fills it, so xopenName
       // supplies a generic name, e.g. INTEGER gives "int".
       if(this.typeName == null) {
			return xopenName(this.xopenType);
       } else {
	    	return this.typeName;
       }
    }

	/**
	 * Always false, so isWritable and isDefinitelyWritable always return true.
	 */
	public boolean isReadOnly()
	  {
				return false;
	  }

	public boolean isWritable()
	  {
	if(this.isReadOnly() == true)
	  return false;
	return true;
	  }

	public boolean isDefinitelyWritable()
	  {
			  return this.isWritable();
	  }

	  public String getEncoding() {
			  return this.encoding;
	  }

    /**
     * Default per-type entries, each given to the seven-argument constructor as type code, JDBC
     * type, byte size, precision, scale, flags and datasize_size. These same objects are placed in
     * orderedTypes, so updateTypes changes them in place.
     */
    private static TdsColumnMetaData[] types = {
	 // type       xopen      bytes    	        prec     scale    flags  datasize_size
	 // =========  =========  =========  =========  =========  =====  =============
	  new TdsColumnMetaData( 48,  java.sql.Types.TINYINT,      1, 	3, 0, kIsNumeric | kBinary2s | kFixed, 	    0),  //   TINYINT
	  new TdsColumnMetaData( 50,  java.sql.Types.BIT,          1, 	1, 0, kIsNumeric | kBinary2s | kFixed, 	    0),  //   BIT
	  new TdsColumnMetaData( 104, java.sql.Types.BIT,          1, 	1, 0, kIsNumeric | kBinary2s | kVariable,   1),  //   NULLABLE BIT
	  new TdsColumnMetaData( 52,  java.sql.Types.SMALLINT,     2, 	5, 0, kIsNumeric | kBinary2s | kFixed,   1),  //   SMALLINT
	  new TdsColumnMetaData( 56,  java.sql.Types.INTEGER,      4, 	10, 0, kIsNumeric | kBinary2s | kFixed,  1),  //   INT
	  new TdsColumnMetaData( 38,  java.sql.Types.INTEGER,      4, 	0, 0, kIsNumeric | kBinary2s | kVariable,  1),  //   NULLABLE INT
	  new TdsColumnMetaData( 122, java.sql.Types.DECIMAL,      4, 	10, 4, kRunCurrency | kIsNumeric, 1), //  SMALLMONEY

	  new TdsColumnMetaData( 58,  java.sql.Types.TIMESTAMP,	   4, 	16, 0, 0,  1),  //   SMALLDATETIME
	  new TdsColumnMetaData( 59,  java.sql.Types.REAL,         4, 	7,	0, kIsNumeric, 1),  //   REAL
	  new TdsColumnMetaData( 62,  java.sql.Types.FLOAT,        8, 	15,	0, kIsNumeric, 1),  //   FLOAT
	  new TdsColumnMetaData( 60,  java.sql.Types.DECIMAL,      8, 	19, 4, kRunCurrency | kIsNumeric, 1),  //   MONEY
	  new TdsColumnMetaData( 61,  java.sql.Types.TIMESTAMP,    8, 	23, 3, 0, 1),  //   DATETIME
	  new TdsColumnMetaData( 109, java.sql.Types.DOUBLE,       8, 	15, 0, kIsNumeric | kVariable, 1),  //   NULLABLE FLOAT
	  new TdsColumnMetaData( 111, java.sql.Types.TIMESTAMP,    8, 	0,	0, kVariable, 1),  //   NULLABLE DATETIME
	  new TdsColumnMetaData( 110, java.sql.Types.NUMERIC,      8, 	19, 4, kRunCurrency | kRunNullable | kIsNumeric | kVariable, 1), //  MONEYN
	  new TdsColumnMetaData( 63,  java.sql.Types.NUMERIC,      17, 	38, 0, kIsNumeric | kVariable, 1), //  NUMERIC
	  new TdsColumnMetaData( 55,  java.sql.Types.DECIMAL,      17, 	38, 0, kIsNumeric | kVariable, 1), //  DECIMAL

	  new TdsColumnMetaData( 106, java.sql.Types.DECIMAL,      17, 	0, 0, kIsNumeric | kPrecisionMeta | kVariable, 1), //  NULLABLE DECIMAL
	  new TdsColumnMetaData( 108, java.sql.Types.NUMERIC,      17, 	0, 0, kIsNumeric | kPrecisionMeta | kVariable, 1), //  NULLABLE NUMERIC

	  new TdsColumnMetaData( 47,  java.sql.Types.CHAR,	255,    0, 0, kVariable, 				      2),  //   CHAR
	  new TdsColumnMetaData( 81,  java.sql.Types.CHAR,	255,    0, 0, kVariable,           2),  //   CHAR
	  new TdsColumnMetaData( 175, java.sql.Types.CHAR,	8000,   0, 0, kVariable, 	  2),  //   CHAR
	  new TdsColumnMetaData( 239, java.sql.Types.CHAR,	8000,   0, 0, kVariable,           2),	 //   CHAR

	  new TdsColumnMetaData( 39,  java.sql.Types.VARCHAR,      255,    0, 0, kVariable, 				      2),  	//   VARCHAR
	  new TdsColumnMetaData( 89,  java.sql.Types.VARCHAR,      255,    0, 0, kVariable,           2),  //   VARCHAR
	  new TdsColumnMetaData( 167, java.sql.Types.VARCHAR,      8000,   0, 0, kVariable, 	  2),  //   VARCHAR
	  new TdsColumnMetaData( 231, java.sql.Types.VARCHAR,      8000,   0, 0, kVariable,           2),  //   VARCHAR

	  new TdsColumnMetaData( 45,  java.sql.Types.BINARY,       255,    0, 0, kVariable, 		    2),  // BINARY
	  new TdsColumnMetaData( 83,  java.sql.Types.BINARY,       255,    0, 0, kVariable,           2),  //   BINARY
	  new TdsColumnMetaData( 173, java.sql.Types.BINARY,       8000,   0, 0, kVariable,           2),  //   BINARY

	  new TdsColumnMetaData( 37,  java.sql.Types.VARBINARY,    255,    0, 0, kVariable, 			    2),  //   VARBINARY
	  new TdsColumnMetaData( 91,  java.sql.Types.VARBINARY,    255,    0, 0, kVariable,           2),  //   VARBINARY
	  new TdsColumnMetaData( 165, java.sql.Types.VARBINARY,    8000,   0, 0, kVariable,           2),	 //   VARBINARY

	  new TdsColumnMetaData( 35,  java.sql.Types.LONGVARCHAR, 16, Integer.MAX_VALUE, 	 0, kLongData | kVariable,     4),	//   TEXT
	  new TdsColumnMetaData( 34,  java.sql.Types.LONGVARBINARY, 16,Integer.MAX_VALUE,	 0, kLongData | kVariable,     4),	//   IMAGE
	  new TdsColumnMetaData( 99,  java.sql.Types.LONGVARCHAR,  16, Integer.MAX_VALUE, 	 0, kLongData | kVariable,    4),	//   NTEXT

     };

    /**
     * Indexed by type code and null until prepareTable runs; volatile so a table assigned by one
     * thread is seen by other threads that test it for null.
     */
    private static volatile TdsColumnMetaData[] orderedTypes = null;

    /* Builds the lookup table indexed by sybase type code */
    private static final synchronized void prepareTable () {
        short max = 0;
        int i;
        int numtypes = types.length;

        for (i = 0; i<numtypes; i++)
            if (types[i].sybaseType>max) max=types[i].sybaseType;
        // The array is sized max+1 so the largest code is a valid index. With 239 as the highest
        // code it has 240 slots.
        // The table is published only once it is filled, so no reader sees empty entries.
        TdsColumnMetaData[] table = new TdsColumnMetaData[max+1];
        for (i=0; i<max; i++)
               table[i]=null;
        // Each entry is stored at its own code; a later entry with the same code would replace an
        // earlier one, and codes with no entry stay null, which readMetaData and getMeta reject.
        for (i=0; i<numtypes; i++)
            table[types[i].sybaseType]=types[i];
        orderedTypes = table;
    }

    // Updates the built-in types to reflect the server's actual types
    private static boolean hasRuntimeTypes = false;
    /**
     * Merges each row of master..spt_datatype_info into the built-in entry whose code equals
     * ss_dtype. Flags are only ever added, never cleared, while precision, scale and typeName are
     * overwritten, so a repeated call can add bits but never remove them.
     */
    protected static void updateTypes(Connection con) {
    	if (!hasRuntimeTypes) {
				try {
			    if (orderedTypes == null)
				prepareTable ();
			    Statement s = con.createStatement();
			    ResultSet rs = s.executeQuery ("select * from master..spt_datatype_info");
			    while (rs.next()) {
				int ss_dtype = rs.getInt ("ss_dtype");
				// Rows whose ss_dtype lies past the table's last index or has no entry are
				// ignored.
				TdsColumnMetaData col =
				    ss_dtype<orderedTypes.length ?
				    orderedTypes [ss_dtype] : null;
				if (col!=null) {
				    if (rs.getBoolean("case_sensitive"))
					col.flags |= kRunSensitive;
				    if (rs.getBoolean("nullable"))
					col.flags |= kRunNullable;
				    if (rs.getBoolean("money"))
					col.flags |= kRunCurrency;
				    if (rs.getInt ("unsigned_attribute")==1)
					col.flags |= kRunUnsigned;
				    if (rs.getInt ("searchable")==0)
					col.flags |= kRunUnsearchable;
				    col.setPrecision(rs.getInt ("data_precision"),
						     rs.getInt ("numeric_scale"));
				    // A later row with the same ss_dtype overwrites the precision, scale and name
				    // set by an earlier one and adds its flags.
				    col.typeName = rs.getString ("type_name");
				}
			    }
				} catch (SQLException e) {
			    // On an SQLException the warning goes to the DriverManager log and the method
			    // returns; rows already merged stay applied, and every other entry keeps its
			    // built-in values.
			    DriverManager.println ("TdsColumnMetaData.updateTypes"+
									 " - warning - "+
									 "master..spt_datatype_info"+
									 " could not be "+
									 "read from server, "+
									 "will use driver's "+
									 "built-in table.");
				}
		}
    }

    /**
     * Maps a java.sql.Types code to a lowercase name; an unlisted code, such as Types.CLOB, gives
     * "OTHER", distinct from the lowercase "other" returned for Types.OTHER.
     */
    protected final static String xopenName (int t) {
    	switch (t) {
			case java.sql.Types.BIGINT:		return "bigint";
			case java.sql.Types.BINARY:		return "binary";
			case java.sql.Types.BIT:			return "bit";
			case java.sql.Types.CHAR:			return "char";
			case java.sql.Types.DATE:			return "date";
			case java.sql.Types.DECIMAL:		return "decimal";
			case java.sql.Types.DOUBLE:		return "double";
			case java.sql.Types.FLOAT:		return "float";
			case java.sql.Types.INTEGER:		return "int";
			case java.sql.Types.LONGVARBINARY:	return "longvarbinary";
			case java.sql.Types.LONGVARCHAR:	return "longvarchar";
			case java.sql.Types.NULL:			return "null";
			case java.sql.Types.NUMERIC:		return "numeric";
			case java.sql.Types.OTHER:		return "other";
			case java.sql.Types.REAL:			return "real";
			case java.sql.Types.SMALLINT:		return "smallint";
			case java.sql.Types.TIME:			return "time";
			case java.sql.Types.TIMESTAMP:	return "timestamp";
			case java.sql.Types.TINYINT:		return "tinyint";
			case java.sql.Types.VARBINARY:	return "varbinary";
			case java.sql.Types.VARCHAR:		return "varchar";
			default:						return "OTHER";
    	}

    }

    /**
     * Returns a copy of a built-in entry so the caller may change it without altering the shared
     * defaults. A code inside the array with no entry throws TdsException, while a negative or
     * too-large code raises ArrayIndexOutOfBoundsException from the lookup.
     */
    protected final static TdsColumnMetaData getMeta(int dd_type) throws SQLException {

	if (orderedTypes == null)
		prepareTable ();
	if (orderedTypes[dd_type] == null) {
		throw new TdsException("Internal error: dd_type "+dd_type+" is unknown, please notify support@vendor.example");
	}
	else {
	return (TdsColumnMetaData)orderedTypes[dd_type].clone();
	}
	}

		/**
		 * Field-by-field copy from Object.clone; every field is a primitive or a String, so the
		 * copy shares nothing that can change. Since the class implements Cloneable, the catch
		 * only satisfies the checked exception.
		 */
		public Object clone() {
		try {
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
		}

	/**
	 * Lists only six flags: kNullable, kVariable, kBinary2s, kRunCurrency, kRunNullable and
	 * kRunSensitive. The name part is left out for table entries, whose columnName is null.
	 */
	public String toString() {
		return "TdsColumnMetaData - "+
	      (columnName!=null ? "'"+columnName+"', " : "")+
	      "type "+sybaseType+
	      ", xopen["+xopenName (xopenType)+","+xopenType+"]"+
	      (getFlag (kNullable) ? " kNullable" : "")+
	      (getFlag (kVariable) ? " kVariable": "")+
	      (getFlag (kBinary2s) ? " kBinary2s" : "")+
	      (getFlag (kRunCurrency) ? " kRunCurrency" : "")+
	      (getFlag (kRunNullable) ? " kRunNullable" : "")+
	      (getFlag (kRunSensitive) ? " kRunSensitive" : "");
	}
};
