package stubserver;

/** One HTTP route of the stand-in server: computes the answer from the request and State. */
public interface Handler {
    Response handle(Request request) throws Exception;
}
