/*
 * Checks DistributionService's paging and filters against a local server, signed in as a dealer
 * account. sent() Base64-decodes the JSON the service puts in the encrypted_ query parameter, so
 * each test can assert both the page and filter it sent and what came back. Refresh calls send
 * page 1 and load-more sends the next page. The distributor and partner heads carry a code and a
 * member count. The server's refusals for another dealer's members reach the callback's failedMsg.
 */
package com.elrolor.huidenglibrary.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.common.entity.PageDataBean;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.distribution.entity.DistributorOrPartnerHeadData;
import com.elrolor.huidenglibrary.distribution.entity.DistributorOrPartnerPageDataBean;
import com.elrolor.server.ShopServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** The distribution service's paging and filters against the stand-in, as the screens call it. */
@RunWith(RobolectricTestRunner.class)
public class DistributionTest {

    /**
     * Both the order list and the commission refresh post to this path, so sent(ORDERS) checks
     * either.
     */
    private static final String ORDERS = "/api/v1/buyer/mine/distributor/distributeOrderSearchList";
    private ShopServer server;
    private DistributionService service;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Every request in this class runs as this dealer.
        TestSupport.signIn(server, "13800000004");
        service = HDSDK.getService(DistributionService.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** the encrypted_ fields of the last request to a path */
    private JsonObject sent(String path) {
        // Reads only the latest recorded request for the path, so call it after awaiting the call
        // being checked.
        String enc = server.lastRequest(path).getRequestUrl().queryParameter("encrypted_");
        return new JsonParser().parse(new String(Base64.getDecoder().decode(enc), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Waits for the outcome and casts data to PageDataBean, since the service hands back untyped
     * data through Result<Object>.
     */
    private PageDataBean page(TestSupport.Result<Object> r) {
        r.await();
        return (PageDataBean) r.data;
    }

    @Test
    public void loadMoreAsksTheNextPageAndKeepsRowsWhileRefreshStartsAgainWithItsFilter() {
        TestSupport.Result<Object> all = new TestSupport.Result<>();
        service.getReflashDistributionOrder(0, all);
        assertEquals(6, page(all).getDatas().size());
        // Status 0 means all orders: the type_ key is left out of the request rather than sent as
        // 0.
        assertFalse("all orders leave type_ out", sent(ORDERS).has("type_"));
        assertEquals(1, sent(ORDERS).get("currentPage").getAsInt());

        TestSupport.Result<Object> more = new TestSupport.Result<>();
        // Same filter again; this call must ask for page 2.
        service.getMoreDistributionOrder(0, more);
        assertEquals(6, page(more).getDatas().size());
        assertEquals(2, sent(ORDERS).get("currentPage").getAsInt());
        // Total is 6 and page 2 has nothing new, yet the page still holds six rows: load-more
        // keeps the rows already loaded.
        assertEquals(6, page(more).getTotalSize());

        TestSupport.Result<Object> cancelled = new TestSupport.Result<>();
        // Commission status 3 goes out as distribute_status_ on the same path and restarts at page
        // 1, where one row matches.
        service.getReflashDistributionCommission(3, cancelled);
        assertEquals(1, page(cancelled).getDatas().size());
        assertEquals(3, sent(ORDERS).get("distribute_status_").getAsInt());
        assertEquals(1, sent(ORDERS).get("currentPage").getAsInt());
    }

    @Test
    public void listsCarryTheirJoiningCodeAndCountAndRefuseOthersMembers() {
        TestSupport.Result<Object> distributors = new TestSupport.Result<>();
        service.getReflashDistributor(distributors);
        DistributorOrPartnerHeadData head = (DistributorOrPartnerHeadData) page(distributors).getHeadData();
        assertEquals("FX0004", head.getCode_());
        // The distributor head reports code FX0004 and 21 members; the partner head below reports
        // code HH0004.
        assertEquals(21, head.getNum_());
        TestSupport.Result<Object> partners = new TestSupport.Result<>();
        service.getReflashPartner(partners);
        assertEquals("HH0004", ((DistributorOrPartnerHeadData) page(partners).getHeadData()).getCode_());

        // 241 is a customer of another dealer (13800000002)
        TestSupport.Result<Object> other = new TestSupport.Result<>();
        // Asks for another dealer's customer, and the server's refusal text arrives as failedMsg
        // with no data checked.
        service.getReflashPartnerDetail(241, 0, other);
        assertEquals("该用户不是您的下级", other.await().failedMsg);
        TestSupport.Result<DistributorOrPartnerPageDataBean> clients = new TestSupport.Result<>();
        // Asking for a client list that is not this dealer's is refused with the server's own
        // message.
        service.searchClientList(2, 1, clients);
        assertEquals("只能查看自己的客户", clients.await().failedMsg);
    }
}
