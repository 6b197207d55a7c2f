// Stand-in backend: checks the request signature that the app's BaseParam makes (CommonUtils.getAccessKey).
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class Signing {

    private Signing() {
    }

    /** accesskey = MD5 of the sorted "name=value" fields (accesskey left out) joined by '&', then accesstime. */
    static boolean verify(Map<String, String> fields) {
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (!"accesskey".equals(e.getKey())) {
                pairs.add(e.getKey() + "=" + e.getValue());
            }
        }
        Collections.sort(pairs);
        String key = Backend.md5(String.join("&", pairs) + fields.get("accesstime"));
        return key.equals(fields.get("accesskey"));
    }
}
