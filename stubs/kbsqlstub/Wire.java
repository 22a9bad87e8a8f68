/*
 * Stand-in for the KBS SQL server, used by the driver's tests, the README and the example: the
 * message framing of its TCP protocol.
 */
package kbsqlstub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A message is 2 bytes of length, then a body of fields, each 2 bytes of length and its bytes.
 */
final class Wire {

    private Wire() {
    }

    static List<byte[]> read(DataInputStream in) throws IOException {
        byte[] body = new byte[in.readUnsignedShort()];
        in.readFully(body);
        List<byte[]> fields = new ArrayList<>();
        for (int p = 0; p + 2 <= body.length; ) {
            int len = ((body[p] & 0xff) << 8) | (body[p + 1] & 0xff);
            fields.add(Arrays.copyOfRange(body, p + 2, p + 2 + len));
            p += 2 + len;
        }
        return fields;
    }

    static void addField(ByteArrayOutputStream body, String field) {
        byte[] b = field.getBytes();
        body.write(b.length >> 8);
        body.write(b.length);
        body.write(b, 0, b.length);
    }

    static void write(DataOutputStream out, ByteArrayOutputStream body) throws IOException {
        if (body.size() > 0xffff)
            throw new IOException("reply of " + body.size() + " bytes does not fit a packet");
        out.writeShort(body.size());
        body.writeTo(out);
        out.flush();
    }

    static void writeExchange(DataOutputStream out, String text) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        addField(body, text);
        write(out, body);
    }
}
