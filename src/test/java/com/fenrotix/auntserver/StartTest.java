/*
 * Drives the launcher AutoLoginActivity against the test backend. Each case may first store a
 * logged-in aunt or company, then starts the launcher, waits for its banner pager and taps skip.
 * It then checks which screen was started next and what the backend received. A stored user whose
 * token the backend accepts goes to the main screen. A rejected token ends on phone input, and
 * with no stored user the identity choice follows.
 */
package com.fenrotix.auntserver;

import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.login.AutoLoginActivity;
import com.fenrotix.auntserver.view.register_login.ChooseIdentityActivity;
import com.fenrotix.auntserver.view.register_login.PhoneInputActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The launcher shows the banners, then logs the stored user in or asks who is using the app. */
public class StartTest extends AppCase {

    /** Starts the launcher, waits for its banners and skips them. */
    private AutoLoginActivity launchAndSkip() {
        AutoLoginActivity a = Robolectric.buildActivity(AutoLoginActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.vp).isShown());
        click(a, R.id.skip);
        return a;
    }

    private static String waitForNext(AutoLoginActivity a) {
        // A one-slot array lets the lambda keep the class name it polled, because a lambda can't
        // assign a local; the condition both reads the value and records it.
        final String[] next = new String[1];
        waitFor(() -> (next[0] = nextStarted(a)) != null);
        return next[0];
    }

    @Test
    public void noStoredUserSeesBannersThenIdentityChoice() {
        AutoLoginActivity a = launchAndSkip();
        // This is read at once, without waitFor: with no stored user the identity choice has to be
        // started by the skip tap itself.
        assertEquals(ChooseIdentityActivity.class.getName(), nextStarted(a));
        assertNotNull(backend.last("user/getAccessBanner"));
    }

    @Test
    public void storedAuntLogsInAgainAndSeesMain() {
        storeAunt();
        AutoLoginActivity a = launchAndSkip();
        assertEquals(MainActivity.class.getName(), waitForNext(a));
        assertEquals("aunt-token-1", backend.last("user/autoLogin").get("accesstoken"));
    }

    @Test
    public void aSecondSkipLogsInOnce() {
        storeAunt();
        AutoLoginActivity a = launchAndSkip();
        click(a, R.id.skip);
        assertEquals(MainActivity.class.getName(), waitForNext(a));
        // The autoLogin requests are counted while holding the backend's lock; exactly one shows
        // that the second skip did not start a second login.
        synchronized (backend) {
            assertEquals(1, backend.requests.stream().filter(r -> r.path.equals("user/autoLogin")).count());
        }
    }

    @Test
    public void storedCompanyLogsInAgainAndSeesMain() {
        storeCompany();
        AutoLoginActivity a = launchAndSkip();
        assertEquals(MainActivity.class.getName(), waitForNext(a));
        assertEquals("company-token-1", backend.last("user/companyAutoLogin").get("accesstoken"));
    }

    @Test
    public void rejectedTokenEndsOnPhoneInput() {
        storeAunt();
        // Changing the token of aunt 1 in the backend's table means the token the app saved no
        // longer matches, so the auto-login is refused.
        backend.findBy("aunts", "userid", "1").addProperty("accesstoken", "another");
        AutoLoginActivity a = launchAndSkip();
        String next = waitForNext(a);
        assertTrue(next, next.equals(PhoneInputActivity.class.getName()));
    }
}
