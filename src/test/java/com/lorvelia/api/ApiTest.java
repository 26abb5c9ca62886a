/*
 * Robolectric tests that send API requests to a local server prepared through StandIn and check
 * how the replies reach the beans and callbacks. Each callback from callback() appends to results
 * or errors, and StandIn.await polls until the expected number of callbacks has arrived before
 * anything is asserted. The last test checks how TCommonParamsManager's public parameters are
 * merged into URLs, headers and the parameter map for Java requests.
 */
package com.lorvelia.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.lorvelia.api.entity.company.TPhoneResultBean;
import com.lorvelia.api.entity.company.TProposalListBean;
import com.lorvelia.api.entity.interaction.TFollowResBean;
import com.lorvelia.api.network.TCommonParamsManager;
import com.lorvelia.api.network.TCompanyAPI;
import com.lorvelia.api.network.TInterActionFollowApi;
import com.lorvelia.supreme.sdk.net.Error;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.supreme.sdk.net.callback.ReqListCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

import standin.StandInServer;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    private StandInServer server;
    /**
     * The lists start fresh in each test, because JUnit makes a new instance for each test method.
     */
    private final List<Object> results = new ArrayList<>();
    private final List<Error> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    private <T> ReqCallback<T> callback() {
        return new ReqCallback<T>() {
            @Override
            public void onSuccess(T t) {
                results.add(t);
            }

            @Override
            public void onError(Error error) {
                errors.add(error);
            }
        };
    }

    @Test
    public void companyApiReadsTheGatewayIntoItsBeans() throws Exception {
        // Sets the data the server returns on that gateway path.
        StandIn.api.putCompanyData(server, "ppm/secret/axn/bind/timed", new JSONObject().put("secretNumber", "17000000001").put("transparent", true));
        // A two-element array, so the list callback should see two rows.
        StandIn.api.putCompanyData(server, "dsp/fls/presaleService/queryPageDesignReport", new JSONArray().put(new JSONObject()).put(new JSONObject()));
        ActivityController<android.app.Activity> activity = Robolectric.buildActivity(android.app.Activity.class).setup();
        TCompanyAPI.getPhoneNumber(activity.get(), new HashMap<>(), callback());
        // A one-slot array lets the anonymous callback write the count; -1 remains if it never
        // runs.
        int[] total = {-1};
        TCompanyAPI.queryPageDesignReport(activity.get(), new HashMap<>(), new ReqListCallback<List<TProposalListBean>>() {
            @Override
            public void onSuccess(List<TProposalListBean> rows, int count) {
                results.add(rows);
                total[0] = count;
            }

            @Override
            public void onError(Error error) {
                errors.add(error);
            }
        });
        // Both requests are in flight at once, so their callbacks may arrive in either order.
        StandIn.await(() -> results.size() + errors.size() == 2);
        // The errors list is the failure message, so a failure shows which calls failed.
        assertTrue(errors.toString(), errors.isEmpty());
        // Found by type because results holds both replies in arrival order.
        TPhoneResultBean phone = (TPhoneResultBean) results.stream().filter(r -> r instanceof TPhoneResultBean).findFirst().get();
        assertEquals("17000000001", phone.getSecretNumber());
        assertTrue(phone.isTransparent());
        assertEquals(2, total[0]);
    }

    @Test
    public void followThenUnfollowAUser() {
        // Sets the uid that later requests send; following that same uid below is rejected.
        TCommonParamsManager.setPublicParams("uid", "1001");
        TInterActionFollowApi.follow("2002", callback());
        // Each wait comes before the next call, so results.get(0) and get(1) follow call order.
        StandIn.await(() -> results.size() + errors.size() == 1);
        assertTrue(((TFollowResBean) results.get(0)).isFollow());

        TInterActionFollowApi.unfollow("2002", callback());
        StandIn.await(() -> results.size() + errors.size() == 2);
        assertFalse(((TFollowResBean) results.get(1)).isFollow());

        // Following one's own uid comes back as an error with code 400.
        TInterActionFollowApi.follow("1001", callback());
        StandIn.await(() -> errors.size() == 1);
        assertEquals(400, errors.get(0).getErrorCode());
    }

    @Test
    public void publicParamsGoToUrlsHeadersAndJavaRequests() {
        TCommonParamsManager.setPublicParams("uid", "1001");
        TCommonParamsManager.setPublicParams("cityName", "深圳");
        TCommonParamsManager.setPublicParams("to8to_token", "tk");
        // A URL that already has a uid, a value containing a space, and a fragment.
        String url = TCommonParamsManager.updatePublicParams2Url("https://m.example/page?uid=9&a=b c#top");
        Uri uri = Uri.parse(url);
        // The public uid replaces the URL's own value.
        assertEquals("1001", uri.getQueryParameter("uid"));
        // Existing parameters survive and decode back unchanged.
        assertEquals("b c", uri.getQueryParameter("a"));
        // changeHost and pro_sourceid are added with fixed values.
        assertEquals("0", uri.getQueryParameter("changeHost"));
        assertEquals("104", uri.getQueryParameter("pro_sourceid"));
        assertEquals("top", uri.getFragment());

        Map<String, String> headers = new HashMap<>();
        TCommonParamsManager.attachHeader(headers);
        // Header values are UTF-8 percent-encoded.
        assertEquals("%E6%B7%B1%E5%9C%B3", headers.get("cityName"));

        Map<String, String> javaParams = TCommonParamsManager.getJavaUrlPublicParams();
        assertEquals("1001", javaParams.get("uid"));
        // source takes a fixed value, the token appears under an upper-case key, and cityName is
        // left out.
        assertEquals("tbt-app", javaParams.get("source"));
        assertEquals("tk", javaParams.get("TO8TO_TOKEN"));
        assertFalse(javaParams.containsKey("cityName"));
    }
}
