/*
 * Checks which half of the real-name authentication screen appears, depending on the signed-in
 * account. An account that is already authenticated sees its masked name, ID number and card,
 * which load asynchronously. An account that is not authenticated sees the card-entry form, whose
 * next button refuses an empty number. Both tests reach the screen through
 * BankCardTest.openAuthentication, which taps the row on the security screen.
 */
package com.elrolor.huideng.mine.account.security;

import static com.elrolor.huideng.mine.account.security.BankCardTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountAuthenticationActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void authenticatedUserSeesTheMaskedHolderIdAndCard() throws Exception {
        TestSupport.signIn(server, "13800000002");
        AccountAuthenticationActivity auth = BankCardTest.openAuthentication();
        assertEquals(View.VISIBLE, auth.findViewById(R.id.ll_authenticated_area).getVisibility());
        assertEquals(View.GONE, auth.findViewById(R.id.ll_not_authenticate_area).getVisibility());
        // The card details arrive from a server request after the screen opens, so the test waits
        // until the card field is non-empty before reading any masked field.
        TestSupport.waitUntil("the card", () -> text(auth, R.id.tv_bank_card).length() > 0, 5000);
        // Only the last character of the holder's name stays visible.
        assertEquals("**亮", text(auth, R.id.tv_name));
        // The ID number keeps its first two and last two characters, and the card number keeps its
        // first four and last four.
        assertEquals("44**************38", text(auth, R.id.tv_card_id));
        assertEquals("6217**********0123", text(auth, R.id.tv_bank_card));
        assertEquals("如果您的实名信息并非您账户本人，请先注销实名认证再重新绑定银行卡", text(auth, R.id.tv_logout_tip));
    }

    @Test
    public void unauthenticatedUserEntersACardNumberWhichMayNotBeEmpty() throws Exception {
        TestSupport.signIn(server, "13800000001");
        AccountAuthenticationActivity auth = BankCardTest.openAuthentication();
        assertEquals(View.VISIBLE, auth.findViewById(R.id.ll_not_authenticate_area).getVisibility());
        assertEquals(View.GONE, auth.findViewById(R.id.ll_authenticated_area).getVisibility());
        // With the card field left empty, the tap only shows a toast. The screen neither finishes
        // nor starts the next step, as the two checks below confirm.
        auth.findViewById(R.id.btn_next).performClick();
        assertEquals("银行卡号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(auth.isFinishing());
        assertNull(shadowOf(auth).getNextStartedActivity());
    }
}
