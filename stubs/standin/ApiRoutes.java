/*
 * Stand-in server paths of com.lorvelia.api: the follow relationships (TInterActionFollowApi) and the
 * company data that TCompanyAPI reads (held per path, as a run or test gives it to the server).
 */
package standin;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiRoutes {

    /** uid → the uids that user follows. */
    private final Map<String, Set<String>> follows = new ConcurrentHashMap<>();
    /** gateway path → the data the server holds for it. */
    private final Map<String, Object> companyData = new ConcurrentHashMap<>();

    public static ApiRoutes install(StandInServer server) {
        ApiRoutes routes = new ApiRoutes();
        server.on("ics/relationship/follow", call -> routes.follow(call, true));
        server.on("ics/relationship/cancelFollow", call -> routes.follow(call, false));
        return routes;
    }

    /** The server holds this data for a TCompanyAPI path; a JSONArray is answered as rows with their total. */
    public void putCompanyData(StandInServer server, String path, Object data) {
        companyData.put(path, data);
        server.on(path, call -> {
            Object value = companyData.get(path);
            if (value instanceof JSONArray) {
                return StandInServer.Reply.ok(new JSONObject().put("rows", value).put("total", ((JSONArray) value).length()));
            }
            return StandInServer.Reply.ok(value);
        });
    }

    private StandInServer.Reply follow(StandInServer.Call call, boolean follow) throws Exception {
        String uid = call.query.get("uid");
        String followUid = call.args().optString("followUid");
        if (uid == null) {
            return StandInServer.Reply.fail(401, "not logged in");
        }
        if (followUid.isEmpty() || followUid.equals(uid)) {
            return StandInServer.Reply.fail(400, "invalid followUid");
        }
        Set<String> mine = follows.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
        if (follow) {
            mine.add(followUid);
        } else {
            mine.remove(followUid);
        }
        boolean followedBack = follows.getOrDefault(followUid, Set.of()).contains(uid);
        // 0 not followed, 1 followed, 2 followed both ways
        int status = !follow ? 0 : followedBack ? 2 : 1;
        return StandInServer.Reply.ok(new JSONObject().put("result", follow ? "1" : "0")
                .put("content", follow ? "followed" : "unfollowed").put("followStatus", status));
    }
}
