package stubserver;

/** Thrown by a handler to answer {"flag":flag,"msg":msg}. */
public final class Fail extends RuntimeException {
    private final int flag;

    public Fail(String msg) {
        this(0, msg);
    }

    public Fail(int flag, String msg) {
        super(msg);
        this.flag = flag;
    }

    public int flag() {
        return flag;
    }
}
