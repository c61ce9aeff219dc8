package app.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Deep copies through Java serialization: the list adapters copy their source before clearing
 * it, since callers usually hand them the very list they hold.
 */
public class SerializationUtils {

    /** A copy of src whose elements are copies too; every element must be Serializable. */
    public static <E> List<E> deepCopy(List<E> src) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(new ArrayList<>(src));
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            @SuppressWarnings("unchecked")
            List<E> copy = (List<E>) in.readObject();
            return copy;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
