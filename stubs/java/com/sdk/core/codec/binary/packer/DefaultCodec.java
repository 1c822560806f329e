// Stand-in for the device SDK's binary packer (vendor library, not in the repository): called members only.
package com.sdk.core.codec.binary.packer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** Packs an object's fields (its own, then its superclasses') in order; decode fills a new instance the same way. */
public class DefaultCodec implements Codec {

    public byte[] encode(Object value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            for (Field field : fields(value.getClass())) {
                Object fieldValue = field.get(value);
                out.writeObject(fieldValue instanceof Serializable ? fieldValue : null);
            }
            out.close();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return bytes.toByteArray();
    }

    public Object decode(byte[] data, Class type) {
        try {
            Object value = type.newInstance();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            for (Field field : fields(type)) {
                Object fieldValue = in.readObject();
                if (fieldValue != null) {
                    field.set(value, fieldValue);
                }
            }
            return value;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static List<Field> fields(Class type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
