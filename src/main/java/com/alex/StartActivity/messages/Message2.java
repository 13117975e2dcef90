/*
 * Base class for all messages, plus their byte encoding. serialize writes a message with Java
 * object serialization. deserialize reads one back and checks every class named in the stream
 * against isAcceptedClass. Subclasses set the public type code in their constructors so receivers
 * can tell messages apart. deserialize returns null on any exception, and serialize returns null
 * on an IOException.
 */
package com.alex.StartActivity.messages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public abstract class Message2 implements Serializable {
    public int type;

    public static Message2 deserialize(byte[] bytesValue) {

        // Built outside the try, so a null bytesValue throws instead of returning null.
        ByteArrayInputStream bais = new ByteArrayInputStream(bytesValue);
        ObjectInput in = null;
        Message2 message = null;
        try {
            in = new ObjectInputStream(bais) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Runs for every class descriptor in the stream, including field types such as
                    // Preset, Move, Date or LinkedHashMap, so one rejected class fails the whole
                    // message.
                    if (!isAcceptedClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in message");
                    }
                    return super.resolveClass(desc);
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("Proxy classes are not expected in messages");
                }
            };
            // An object that is not a Message2 raises ClassCastException, which is caught, so null
            // is returned.
            message = (Message2) in.readObject();
        } catch (Exception e) {

        } finally {
            try {
                bais.close();
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
            }
        }

        return message;
    }

    /**
     * Accepts names in com.alex.StartActivity, direct members of java.lang and java.util, and
     * arrays of these or of primitives.
     */
    public static boolean isAcceptedClass(String name) {
        int dims = 0;
        while (dims < name.length() && name.charAt(dims) == '[') {
            dims++;
        }
        if (dims > 0) {
            // One type letter after the brackets marks a primitive array; for example "[I" has
            // dims 1 and length 2, and "[[B" has dims 2 and length 3.
            if (name.length() == dims + 1) {
                return true;
            }
            if (name.charAt(dims) != 'L' || !name.endsWith(";")) {
                return false;
            }
            // Removes the brackets, the L and the semicolon, so "[Ljava.lang.String;" is checked
            // as "java.lang.String".
            name = name.substring(dims + 1, name.length() - 1);
        }
        if (name.startsWith("com.alex.StartActivity.")) {
            return true;
        }
        if (name.startsWith("java.lang.")) {
            // Searching for a dot after the prefix finds none only for direct members, so
            // java.lang.String passes and java.lang.reflect.Method fails.
            return name.indexOf('.', "java.lang.".length()) < 0;
        }
        if (name.startsWith("java.util.")) {
            return name.indexOf('.', "java.util.".length()) < 0;
        }
        return false;
    }

    public static byte[] serialize(Message2 message) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutput out = null;
        byte[] res = null;
        try {
            out = new ObjectOutputStream(bos);
            out.writeObject(message);
            res = bos.toByteArray();

        } catch (IOException ex) {
        } finally {
            try {
                // Any IOException from closing is dropped, leaving res as it was.
                out.close();
                bos.close();
            } catch (IOException ex) {
                // ignore close exception
            }
        }

        return res;
    }
}
