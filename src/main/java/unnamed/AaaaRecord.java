/*
 * Holds an IPv6 address read as 16 raw bytes from a DNS answer and prints it as eight
 * colon-separated hex groups.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * IPv6 address record.
 */
public final class AaaaRecord implements Record {

    /**
     * The internal byte form of the address.
     */
    private byte[] address;

    @Override
    public final Dns.RecordType getType() {
        return Dns.RecordType.AAAA;
    }

    @Override
    public final byte[] toByteArray() {
        return address;
    }

    @Override
    public final void parse(DataInputStream dname, byte[] allBytesOfResponse, int rdlength) throws IOException {
        // Always reads exactly 16 bytes and ignores rdlength; readFully throws EOFException if the
        // stream ends first.
        address = new byte[16];
        dname.readFully(address);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < address.length; i += 2) {
            if (i != 0) sb.append(':');
            // Joins each byte pair big-endian into one group without leading zeros, e.g. bytes
            // 0x00 and 0x01 give "1"; runs of zero groups are not shortened.
            sb.append(Integer.toHexString((0xFF & (int) address[i]) << 8 | (0xFF & (int) address[i + 1])));
        }
        return sb.toString();
    }
}
