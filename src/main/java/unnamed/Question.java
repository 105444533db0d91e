package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * A query to a DNS server
 */
public final class Question {

    /**
     * The type of the query.
     */
    private final Dns.RecordType type;
    /**
     * The class of the query.
     */
    private final Dns.RecordClass clazz;
    /**
     * Whether the unicast-response bit is set.
     */
    private final boolean unicast;
    /**
     * The name being queried.
     */
    private final String name;
    /**
     * All fields concatenated in binary form.
     */
    private byte[] cachedBytes;

    /**
     * Constructs a question.
     *
     * @param name    The name being queried.
     * @param type    The type of the query.
     * @param clazz   The class of the query.
     * @param unicast whether the unicast-response bit is set.
     */
    public Question(String name, Dns.RecordType type, Dns.RecordClass clazz, boolean unicast) {
        this.name = name;
        this.type = type;
        this.clazz = clazz;
        this.unicast = unicast;
    }

    /**
     * Constructs a question without the unicast-response bit.
     *
     * @param name  The name being queried.
     * @param type  The type of the query.
     * @param clazz The class of the query.
     */
    public Question(String name, Dns.RecordType type, Dns.RecordClass clazz) {
        this(name, type, clazz, false);
    }

    /**
     * Constructs an IN type question.
     *
     * @param name The name being queried.
     * @param type The type of the query.
     */
    public Question(String name, Dns.RecordType type) {
        this(name, type, Dns.RecordClass.IN);
    }

    /**
     * Get question type.
     *
     * @return the type of the query.
     */
    public final Dns.RecordType getType() {
        return type;
    }

    /**
     * Get question class.
     *
     * @return the class of the query.
     */
    public final Dns.RecordClass getClazz() {
        return clazz;
    }

    /**
     * Get the question name.
     *
     * @return the question name.
     */
    public final String getName() {
        return name;
    }

    /**
     * Parses a question from the given byte stream.
     *
     * @param dname              byte data input stream.
     * @param allBytesOfResponse all bytes of response.
     * @return the parsed question.
     * @throws IOException if the stream cannot be read.
     */
    public static Question parse(DataInputStream dname,
                                 byte[] allBytesOfResponse) throws IOException {
        String name = DnsName.parse(dname, allBytesOfResponse);
        // Type and class are each an unsigned big-endian 16-bit value that follows the name. The
        // read order must match that wire layout.
        Dns.RecordType type = Dns.RecordType.getType(dname.readUnsignedShort());
        Dns.RecordClass clazz = Dns.RecordClass.getClass(dname.readUnsignedShort());
        // Every parsed question is built with the unicast bit false.
        return new Question(name, type, clazz);
    }

    /**
     * Return the question as byte array.
     *
     * @return the question as byte array.
     */
    public final byte[] toByteArray() {
        // Encoded once and reused. The bytes cannot go out of date because every field that feeds
        // them is final.
        if (cachedBytes == null) {
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream(512);
            DataOutputStream dout = new DataOutputStream(byteOutput);
            try {
                dout.write(DnsName.toByteArray(name));
                dout.writeShort(type.getValue());
                // The top bit of the class field carries the unicast-response flag, so class 1
                // with the flag set is written as 0x8001.
                int unicastValue = unicast ? 0x8000 : 0;
                dout.writeShort(clazz.getValue() | unicastValue);
                dout.flush();
            } catch (IOException e) {
                // Writes into a ByteArrayOutputStream do not raise IOException, so the checked
                // exception is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            cachedBytes = byteOutput.toByteArray();
        }
        return cachedBytes;
    }

    /**
     * Gets the hash code of this question, which is a hash of the byte array.
     *
     * @return the hash code of this question, which is a hash of the byte array.
     */
    @Override
    public final int hashCode() {
        // Hash and equality both rest on the encoded bytes. Two questions match exactly when name,
        // type, class and unicast bit encode the same.
        return Arrays.hashCode(toByteArray());
    }

    /**
     * Compares with another question.
     *
     * @param o other question.
     * @return true if the byte arrays of the two questions are equal.
     */
    @Override
    public final boolean equals(Object o) {
        // Null and non-Question arguments give false before any byte comparison.
        return this == o || !(o == null || !(o instanceof Question)) && Arrays.equals(toByteArray(), ((Question) o).toByteArray());
    }

    /**
     * Gets the string representation.
     *
     * @return the string representation.
     */
    @Override
    public final String toString() {
        return "Question/" + clazz + "/" + type + ": " + name;
    }
}
