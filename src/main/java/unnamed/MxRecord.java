package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Mail exchange record type.
 */
public final class MxRecord
        implements Record {

    /**
     * Domain priority.
     */
    protected int priority;

    /**
     * The mail server name.
     */
    protected String name;

    /**
     * Default constructor.
     */
    public MxRecord() {
    }

    /**
     * Gets the domain priority.
     *
     * @return the domain priority.
     */
    public final int getPriority() {
        return priority;
    }

    /**
     * Sets the domain priority.
     *
     * @param priority the domain priority.
     */
    public final void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Gets The mail server name.
     *
     * @return The mail server name.
     */
    public final String getName() {
        return name;
    }

    /**
     * Sets The mail server name.
     *
     * @param name the mail server name.
     */
    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public final byte[] toByteArray() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public final void parse(DataInputStream dname, byte[] allBytesOfResponse, int rdlength) throws IOException {
        // The unsigned 16-bit priority (0..65535) comes before the name on the wire. Swapping
        // these two reads would misparse the record.
        priority = dname.readUnsignedShort();
        // The name may point back into earlier parts of the response. rdlength is not consulted.
        name = DnsName.parse(dname, allBytesOfResponse);
    }

    @Override
    public final String toString() {
        // Priority 10 prints as "MX <name> p:10".
        return "MX " + name + " p:" + priority;
    }

    @Override
    public final Dns.RecordType getType() {
        return Dns.RecordType.MX;
    }
}
