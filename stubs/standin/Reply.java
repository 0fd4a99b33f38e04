/*
 * Part of the stand-in for Microsoft SQL Server 7 (see SqlServerStandIn): the tokens of one
 * TDS 7.0 reply, gathered in memory and sent as packets of type 0x04.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

class Reply {
    static final int DONE = 0xfd, DONEPROC = 0xfe, DONEINPROC = 0xff;
    static final int MORE = 0x01, ERROR = 0x02, COUNT = 0x10, ATTENTION = 0x20;

    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /** Where the status of each DONE token stands: all but the last get the "more" bit when sent. */
    private final java.util.List<Integer> dones = new java.util.ArrayList<>();

    void b(int v) { out.write(v); }
    void s(int v) { b(v); b(v >> 8); }
    void i(int v) { s(v); s(v >> 16); }
    void bytes(byte[] v) { out.write(v, 0, v.length); }
    void ucs2(String v) { bytes(v.getBytes(StandardCharsets.UTF_16LE)); }
    void bVarchar(String v) { b(v.length()); ucs2(v); }

    /** A token with a 2-byte length: type, length, then what body wrote. */
    void withLength(int type, Reply body) {
        b(type);
        s(body.out.size());
        bytes(body.out.toByteArray());
    }

    void done(int token, int status, int count) {
        b(token);
        dones.add(out.size());
        s(status);
        // CurCmd is always 0 here; SQL Server sends the number of the current command.
        s(0);
        i(count);
    }

    boolean isEmpty() {
        return out.size() == 0;
    }

    /** ERROR (0xaa) or INFO (0xab). */
    void message(int token, int number, int state, int severity, String text) {
        Reply body = new Reply();
        body.i(number);
        body.b(state);
        body.b(severity);
        body.s(text.length());
        body.ucs2(text);
        // The server name is always STANDIN and the line number is always 1 here; SQL Server sends
        // its own name and the line where the message arose.
        body.bVarchar("STANDIN");
        body.bVarchar("");
        body.s(1);
        withLength(token, body);
    }

    void envChangeDatabase(String database, String old) {
        Reply body = new Reply();
        body.b(1);
        body.bVarchar(database);
        body.bVarchar(old);
        withLength(0xe3, body);
    }

    void send(OutputStream socket) throws IOException {
        byte[] all = out.toByteArray();
        for (int k = 0; k < dones.size() - 1; k++) all[dones.get(k)] |= MORE;
        int size = 4096 - 8, number = 1;
        for (int offset = 0; offset < all.length || offset == 0; offset += size) {
            int n = Math.min(size, all.length - offset);
            boolean last = offset + n >= all.length;
            // Packets here are cut at a fixed 4096 bytes and leave the SPID bytes of the header
            // zero; SQL Server uses the packet size agreed at login and puts the session's SPID
            // there.
            socket.write(new byte[] {4, (byte) (last ? 1 : 0), (byte) ((n + 8) >> 8), (byte) (n + 8), 0, 0, (byte) number++, 0});
            socket.write(all, offset, n);
            if (last) break;
        }
        socket.flush();
    }

    /** The TDS 7.0 type SQL Server 7 would send for an H2 column. */
    static class Column {
        int type, size, precision, scale;
        boolean nullable = true;
        String name = "";

        Column(ResultSetMetaData m, int i) throws SQLException {
            name = m.getColumnLabel(i);
            nullable = m.isNullable(i) != ResultSetMetaData.columnNoNulls;
            long p = m.getPrecision(i);
            switch (m.getColumnType(i)) {
                case Types.INTEGER: case Types.BIGINT: type = 0x26; size = 4; break;
                case Types.SMALLINT: type = 0x26; size = 2; break;
                case Types.TINYINT: type = 0x26; size = 1; break;
                case Types.BOOLEAN: case Types.BIT: type = 0x68; size = 1; break;
                case Types.DOUBLE: case Types.FLOAT: type = 0x6d; size = 8; break;
                case Types.REAL: type = 0x6d; size = 4; break;
                case Types.DECIMAL: case Types.NUMERIC:
                    type = 0x6a;
                    precision = (int) Math.min(38, Math.max(1, p));
                    scale = Math.min(precision, Math.max(0, m.getScale(i)));
                    size = precision <= 9 ? 5 : precision <= 19 ? 9 : precision <= 28 ? 13 : 17;
                    break;
                case Types.DATE: case Types.TIME: case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE:
                    type = 0x6f; size = 8; break;
                case Types.CHAR: type = 0xaf; size = (int) Math.min(8000, p); break;
                case Types.BINARY:
                    if ("UUID".equals(m.getColumnTypeName(i))) { type = 0x24; size = 16; }
                    else { type = 0xad; size = (int) Math.min(8000, p); }
                    break;
                case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB:
                    if (p <= 8000) { type = 0xa5; size = (int) p; } else { type = 0x22; size = Integer.MAX_VALUE; }
                    break;
                default:
                    if (p <= 8000) { type = 0xa7; size = (int) Math.max(1, p); } else { type = 0x23; size = Integer.MAX_VALUE; }
            }
        }

        /** Type info, as COLMETADATA (readColumn) or RETURNVALUE (the driver's built-in table) reads it. */
        void typeInfo(Reply r) {
            r.b(type);
            switch (type) {
                case 0x6a: r.b(size); r.b(precision); r.b(scale); break;
                case 0xa5: case 0xa7: case 0xad: case 0xaf: r.s(size); break;
                case 0x22: case 0x23: r.i(size); r.s(0); break;
                default: r.b(size);
            }
        }

        /** A value in the layout of ROW; text and image are cut to textsize. */
        void value(Reply r, Object v, Charset charset, int textSize) throws SQLException {
            boolean textual = type == 0x22 || type == 0x23;
            if (v == null) {
                if (type == 0xa5 || type == 0xa7 || type == 0xad || type == 0xaf) r.s(0xffff);
                else r.b(0);
                return;
            }
            byte[] data;
            switch (type) {
                case 0x26: r.b(size); long n = ((Number) v).longValue(); for (int k = 0; k < size; k++) r.b((int) (n >> (8 * k))); return;
                case 0x68: r.b(1); r.b(Boolean.TRUE.equals(v) || (v instanceof Number && ((Number) v).intValue() != 0) ? 1 : 0); return;
                case 0x6d:
                    r.b(size);
                    if (size == 4) r.i(Float.floatToIntBits(((Number) v).floatValue()));
                    else { long bits = Double.doubleToLongBits(((Number) v).doubleValue()); r.i((int) bits); r.i((int) (bits >> 32)); }
                    return;
                case 0x6a:
                    BigDecimal d = (v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString())).setScale(scale, RoundingMode.HALF_UP);
                    byte[] magnitude = d.unscaledValue().abs().toByteArray();
                    r.b(size);
                    r.b(d.signum() < 0 ? 0 : 1);
                    for (int k = 0; k < size - 1; k++) r.b(k < magnitude.length ? magnitude[magnitude.length - 1 - k] : 0);
                    return;
                case 0x6f:
                    LocalDateTime t = v instanceof Timestamp ? ((Timestamp) v).toLocalDateTime()
                        : v instanceof java.sql.Date ? ((java.sql.Date) v).toLocalDate().atStartOfDay()
                        : v instanceof java.sql.Time ? ((java.sql.Time) v).toLocalTime().atDate(java.time.LocalDate.of(1900, 1, 1))
                        : (LocalDateTime) v;
                    LocalDateTime base = LocalDateTime.of(1900, 1, 1, 0, 0);
                    long days = ChronoUnit.DAYS.between(base.toLocalDate(), t.toLocalDate());
                    long nanos = t.toLocalTime().toNanoOfDay();
                    r.b(8); r.i((int) days); r.i((int) Math.round(nanos * 300.0 / 1e9));
                    return;
                case 0x24: case 0xa5: case 0xad: case 0x22:
                    data = v instanceof java.sql.Blob ? ((java.sql.Blob) v).getBytes(1, (int) ((java.sql.Blob) v).length())
                        : v instanceof java.util.UUID ? uuid((java.util.UUID) v) : (byte[]) v;
                    break;
                default:
                    data = (v instanceof java.sql.Clob ? ((java.sql.Clob) v).getSubString(1, (int) ((java.sql.Clob) v).length()) : v.toString()).getBytes(charset);
            }
            if (textual) {
                if (textSize > 0 && data.length > textSize) data = java.util.Arrays.copyOf(data, textSize);
                r.b(16); r.bytes(new byte[16]); r.bytes(new byte[8]); r.i(data.length);
            } else if (type == 0x24) r.b(16);
            else r.s(data.length);
            r.bytes(data);
        }

        private static byte[] uuid(java.util.UUID u) {
            java.nio.ByteBuffer buf = java.nio.ByteBuffer.allocate(16);
            buf.putLong(u.getMostSignificantBits()).putLong(u.getLeastSignificantBits());
            return buf.array();
        }
    }
}
