// Stand-in for DanmakuFlameMaster's IllegalDataException (master.flame.danmaku, not served here).
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {

    private static final long serialVersionUID = 1L;

    public IllegalDataException(Throwable cause) {
        super(cause);
    }
}
