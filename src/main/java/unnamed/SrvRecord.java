package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Service type record.
 */
public final class SrvRecord
        implements Record {

    /**
     * The record's priority.
     */
    protected int priority;

    /**
     * The record's weight.
     */
    protected int weight;

    /**
     * The record's port.
     */
    protected int port;

    /**
     * The record's name.
     */
    protected String name;

    /**
     * Default constructor.
     */
    public SrvRecord() {
    }

    /**
     * Gets the record's priority.
     *
     * @return the record's priority.
     */
    public final int getPriority() {
        return priority;
    }

    /**
     * Sets the record's priority.
     *
     * @param priority the record's priority.
     */
    public final void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Gets the record's weight.
     *
     * @return the record's weight.
     */
    public final int getWeight() {
        return weight;
    }

    /**
     * Sets the record's weight.
     *
     * @param weight the record's weight.
     */
    public final void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Gets the record's port.
     *
     * @return the record's port.
     */
    public final int getPort() {
        return port;
    }

    /**
     * Sets the record's port.
     *
     * @param port the record's port.
     */
    public final void setPort(int port) {
        this.port = port;
    }

    /**
     * Gets the record's name.
     *
     * @return the record's name.
     */
    public final String getName() {
        return name;
    }

    /**
     * Sets the record's name.
     *
     * @param name the record's name.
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
        // Three unsigned 16-bit fields come first, each 0..65535, in the order priority, weight,
        // port. The target name follows them. Reading out of this order swaps the values.
        priority = dname.readUnsignedShort();
        weight = dname.readUnsignedShort();
        port = dname.readUnsignedShort();
        // The target name may point back into the response. rdlength is not consulted.
        name = DnsName.parse(dname, allBytesOfResponse);
    }

    @Override
    public final String toString() {
        // Port 5060, priority 10 and weight 20 print as "SRV <name>:5060 p:10 w:20".
        return "SRV " + name + ":" + port + " p:" + priority + " w:" + weight;
    }

    @Override
    public final Dns.RecordType getType() {
        return Dns.RecordType.SRV;
    }
}
