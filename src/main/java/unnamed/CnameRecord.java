package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Canonical name record type.
 */
public class CnameRecord implements Record {

    /**
     * The canonical name.
     */
    protected String name;

    /**
     * Gets the canonical name for the resource record.
     *
     * @return the canonical name for the resource record.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the canonical name for the resource record.
     *
     * @param name the canonical name for the resource record.
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public byte[] toByteArray() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void parse(DataInputStream dname, byte[] allBytesOfResponse, int rdlength) throws IOException {
        // NS and PTR records reuse this parse. The name may point back into the whole response,
        // hence allBytesOfResponse. rdlength is not consulted because the name carries its own
        // length.
        name = DnsName.parse(dname, allBytesOfResponse);
    }

    @Override
    public Dns.RecordType getType() {
        return Dns.RecordType.CNAME;
    }

    @Override
    public String toString() {
        return "to \"" + name + "\"";
    }
}
