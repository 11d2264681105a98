/*
 * Checks daily sign-in through UserInfoService. A missed day restarts the run, and each sign-in
 * adds 5 points. A second sign-in on the same day is refused without changing the balance. A user
 * with no points starts from 0. mySign() reads the current state, and sign() signs in and returns
 * the whole outcome so refusals can be read.
 */
package com.elrolor.huidenglibrary.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrolor.TestSupport;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.userinfo.bean.SignBean;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Reads the signed-in user's state through getMySignf and returns only the data.
     */
    private static SignBean mySign() {
        TestSupport.Result<SignBean> r = new TestSupport.Result<>();
        HDSDK.getService(UserInfoService.class).getMySignf(r);
        return r.await().data;
    }

    private static TestSupport.Result<SignBean> sign() {
        TestSupport.Result<SignBean> r = new TestSupport.Result<>();
        HDSDK.getService(UserInfoService.class).sign(r);
        return r.await();
    }

    @Test
    public void aMissedDayStartsTheRunAgainAndADayTakesOneSignIn() {
        // The second test user starts with 80 points, a run of 0 and no sign-in today, so the
        // earlier run has lapsed.
        TestSupport.signIn(server, "13800000002");
        SignBean before = mySign();
        assertEquals(80, before.getScore_());
        assertEquals(0, before.getContinuity_day_());
        assertFalse(before.is_sign_());

        // Signing in starts the run at 1 and gives 5 points: 80 + 5 = 85.
        SignBean signed = sign().data;
        assertEquals(1, signed.getContinuity_day_());
        assertEquals(5, signed.getToday_score_());
        assertEquals(85, signed.getScore_());

        TestSupport.Result<SignBean> again = sign();
        assertEquals("今天已经签到过了", again.failedMsg);
        // The refused second sign-in leaves the server balance at 85.
        assertEquals(85, server.score("13800000002"));
        SignBean after = mySign();
        assertTrue(after.is_sign_());
        // After the refusal, state still shows today signed with 5 points, not a second award.
        assertEquals(5, after.getToday_score_());
    }

    @Test
    public void aUserWithoutPointsStartsAtNothing() {
        // The third test user has no points and reads as 0; the first sign-in brings the total to
        // 5.
        TestSupport.signIn(server, "13800000003");
        assertEquals(0, mySign().getScore_());
        assertEquals(5, sign().data.getScore_());
    }
}
