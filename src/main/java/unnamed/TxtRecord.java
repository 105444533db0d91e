package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * TXT type record.
 */
public final class TxtRecord implements Record {

    /**
     * The byte data of the record.
     */
    protected byte[] data;

    /**
     * Default constructor.
     */
    public TxtRecord() {
    }

    /**
     * Gets the data of this record.
     *
     * @return the byte data of the record.
     */
    public final byte[] getBlob() {
        return data;
    }

    /**
     * Replaces the data with given blob.
     *
     * @param blob the new data.
     */
    public final void setBlob(byte[] blob) {
        this.data = blob;
    }


    /**
     * Gets the text form of this record, the extents joined with " / ".
     *
     * @return the text form of this record.
     */
    public final String getText() {
        List<byte[]> extents = getExtents();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        // Every extent but the last gets a " / " separator. Bytes are decoded with the platform
        // default charset. With no extents, get(0) below throws IndexOutOfBoundsException.
        for (; i < extents.size() - 1; i++) sb.append(new String(extents.get(i))).append(" / ");
        sb.append(new String(extents.get(i)));
        return sb.toString();
    }

    /**
     * Splits the data into its length-prefixed strings.
     *
     * @return the length-prefixed strings of this record as byte arrays.
     */
    public final List<byte[]> getExtents() {
        ArrayList<byte[]> extents = new ArrayList<byte[]>();
        // Each extent is one length byte, read unsigned as 0..255, followed by that many bytes. So
        // {3,'a','b','c',1,'d'} yields "abc" and "d". If a length runs past the end, copyOfRange
        // pads the extent with zeros.
        for (int i = 0; i < data.length; i += (0xFF & (int) data[i]) + 1)
            extents.add(Arrays.copyOfRange(data, (i + 1), (i + 1) + (0xFF & (int) data[i])));
        return extents;
    }

    /**
     * Replaces the data in this record using a String.
     *
     * @param text the text form of this record.
     */
    public final void setText(String text) {
        try {
            // Stores the UTF-8 bytes as extents of at most 255 bytes, each after its length byte.
            byte[] bytes = text.getBytes("UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int i = 0;
            do {
                int length = Math.min(255, bytes.length - i);
                out.write(length);
                out.write(bytes, i, length);
                i += length;
            } while (i < bytes.length);
            data = out.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException("UTF-8 not supported", e);
        }
    }

    @Override
    public final byte[] toByteArray() {
        return data;
    }

    @Override
    public final void parse(DataInputStream dname, byte[] allBytesOfResponse, int rdlength) throws IOException {
        // Keeps the raw rdata, length bytes included, so getExtents can split it later.
        data = new byte[rdlength];
        dname.readFully(data);
    }

    @Override
    public final Dns.RecordType getType() {
        return Dns.RecordType.TXT;
    }

    @Override
    public final String toString() {
        return '"' + getText() + '"';
    }
}
