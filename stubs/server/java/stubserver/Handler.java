package stubserver;

/**
 * One endpoint of the server replacement. What it returns becomes the reply's "data" (null: a
 * reply without data); a byte[] is sent as it is, as a file.
 */
public interface Handler {
    Object handle(Req req) throws Exception;
}
