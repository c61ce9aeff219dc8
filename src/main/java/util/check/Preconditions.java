package util.check;

/**
 * Provides static methods for object requirements.
 */

public class Preconditions {
    /**
     * Checks that the specified object reference is not null.
     *
     * @param <T> the type of reference.
     * @param reference an object reference.
     * @return the input parameter {@code reference}.
     * @throws NullPointerException If {@code reference} is null.
     */
    public static <T> T requireNonNull(T reference) {
        // Because the argument is passed straight through, the check can sit inside an assignment
        // or a call argument.
        if (reference == null) {
            throw new NullPointerException("The input parameter is null.");
        }
        return reference;
    }
}
