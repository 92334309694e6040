// Stand-in for DanmakuFlameMaster's JSONSource (master.flame.danmaku, not served here): a JSON array
// read from a stream.
package master.flame.danmaku.danmaku.parser.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONSource implements IDataSource<JSONArray> {

    private final JSONArray data;

    public JSONSource(InputStream in) throws JSONException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
        } catch (IOException e) {
            throw new JSONException(e.toString());
        }
        data = new JSONArray(out.toString());
    }

    @Override
    public JSONArray data() {
        return data;
    }
}
