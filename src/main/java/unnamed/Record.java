package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A DNS records encapsulation.
 */
public interface Record {

    /**
     * Gets the record's type.
     *
     * @return the record's type.
     */
    Dns.RecordType getType();

    /**
     * Returns this resource record content as byte array. This is the DNS server response part.
     *
     * @return this resource record content as byte array. This is the DNS server response part.
     */
    byte[] toByteArray();

    /**
     * Parses a record from the given byte stream.
     *
     * @param din                record content.
     * @param allBytesOfResponse all the bytes of the DNS server response.
     * @param rdlength           the data length of this record.
     * @throws IOException if there is a problem while parsing.
     */
    void parse(DataInputStream din, byte[] allBytesOfResponse, int rdlength) throws IOException;
}
