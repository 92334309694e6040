// Stand-in for DanmakuFlameMaster's DanmakuLoaderFactory (master.flame.danmaku, not served here): the
// "acfun" loader reads a JSON array of danmaku from a stream.
package master.flame.danmaku.danmaku.loader.android;

import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.JSONSource;

import org.json.JSONException;

public class DanmakuLoaderFactory {

    public static final String TAG_ACFUN = "acfun";

    public static ILoader create(String tag) {
        return TAG_ACFUN.equalsIgnoreCase(tag) ? new AcFunLoader() : null;
    }

    private static class AcFunLoader implements ILoader {
        private JSONSource dataSource;

        @Override
        public void load(InputStream in) throws IllegalDataException {
            try {
                dataSource = new JSONSource(in);
            } catch (JSONException e) {
                throw new IllegalDataException(e);
            }
        }

        @Override
        public IDataSource<?> getDataSource() {
            return dataSource;
        }
    }
}
