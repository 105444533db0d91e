package unnamed;

/**
 * NS type record.
 */
public final class NsRecord extends CnameRecord {

    /**
     * Default constructor.
     */
    public NsRecord() {
    }

    /**
     * Gets the record's type.
     *
     * @return the record's type.
     */
    @Override
    public final Dns.RecordType getType() {
        // Only the type differs from CnameRecord. Parsing, the name field and toString are
        // inherited from it.
        return Dns.RecordType.NS;
    }
}
