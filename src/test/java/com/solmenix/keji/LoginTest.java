/*
 * Walks each way into an account against the test server. Numbers typed on the check screen go to
 * password login when already registered and to SMS registration otherwise, carrying the dialling
 * code without its plus sign. A country picker result changes that code. Password login, QQ,
 * WeChat and Weibo sign-in, and account or email login must each end on home with the account
 * stored under StorageKey.ACCOUNT. Empty fields and wrong passwords must leave a dialog or a
 * toast. Tests that read the stored account remove it first where an earlier login would otherwise
 * leave one behind.
 */
package com.solmenix.keji;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.solmenix.areaselect.AreaCode;
import com.solmenix.areaselect.AreaCodeAdapter;
import com.solmenix.areaselect.CountryCodeSelectorActivity;
import com.solmenix.keji.ui.account.CheckMobileActivity;
import com.solmenix.keji.ui.account.CustomLoginActivity;
import com.solmenix.keji.ui.account.MobileLoginActivity;
import com.solmenix.keji.ui.account.MobileRegisterActivity;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.main.MainActivity;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.StorageKey;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9, J10, J11, J13, J14: the ways into an account from the login entry. */
public class LoginTest extends AppTest {

    /** J9: a registered number goes on to password login, a new one to SMS registration. */
    @Test
    public void phoneNumberRoutesToLoginOrRegistration() {
        // The number is registered with the 86 prefix, so the check screen finds it already known.
        String known = newPhone();
        registerPhone("86" + known, "123456", "");
        CheckMobileActivity check = open(CheckMobileActivity.class);

        // Next with an empty field shows a dialog and starts nothing.
        click(check, R.id.btnNext);
        assertEquals(check.getString(R.string.please_enter_the_phone_number), dialog());
        assertNull(shadowOf(check).getNextStartedActivity());

        // The spaces around the number are dropped: the login intent carries "86" followed by the
        // bare number.
        type(check, R.id.etPhoneNumber, " " + known + " ");
        click(check, R.id.btnNext);
        Intent login = started(check);
        assertEquals(MobileLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("86" + known, login.getStringExtra("phone_number"));

        // A number never registered goes to registration instead, also with the 86 prefix.
        String fresh = newPhone();
        type(check, R.id.etPhoneNumber, fresh);
        click(check, R.id.btnNext);
        Intent register = started(check);
        assertEquals(MobileRegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("86" + fresh, register.getStringExtra("phone_number"));
    }

    /** J10: the index bar jumps to a letter's group, a search narrows the list, a row hands back its code. */
    @Test
    public void pickDiallingCodeForThePhoneNumber() {
        CheckMobileActivity check = open(CheckMobileActivity.class);
        click(check, R.id.tvCountry);
        Intent pick = shadowOf(check).getNextStartedActivity();
        assertEquals(CountryCodeSelectorActivity.class.getName(), pick.getComponent().getClassName());
        CountryCodeSelectorActivity selector = Robolectric.buildActivity(CountryCodeSelectorActivity.class, pick).setup().get();

        RecyclerView list = selector.findViewById(R.id.recycler_view);
        AreaCodeAdapter adapter = (AreaCodeAdapter) list.getAdapter();
        assertEquals("阿尔及利亚", adapter.getData().get(0).getArea());
        // Steps forward to the first entry of group Z. Because the list opens on an A country,
        // this index is above zero.
        int zGroup = 0;
        while (!adapter.getData().get(zGroup).getGroupName().equals("Z")) zGroup++;
        assertEquals("赞比亚", adapter.getData().get(zGroup).getArea());
        Map<String, String> codes = new HashMap<>();
        for (AreaCode area : adapter.getData()) codes.put(area.getArea(), area.getCode());
        // A sample of codes, checked with their plus signs: Hungary +36, Equatorial Guinea +240,
        // Tonga +676.
        assertEquals("+36 +240 +676", codes.get("匈牙利") + " " + codes.get("赤道几内亚") + " " + codes.get("汤加"));
        View index = selector.findViewById(R.id.index_view);
        long now = SystemClock.uptimeMillis();
        // A touch two pixels above the bottom of the index bar should select the last letter
        // group. The looper then idles two seconds so the list's scroll can settle.
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, index.getHeight() - 2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        assertTrue(layout.findFirstVisibleItemPosition() <= zGroup && zGroup <= layout.findLastVisibleItemPosition());
        // A first visible row past zero shows the list really scrolled, rather than Z already
        // being on screen.
        assertTrue(layout.findFirstVisibleItemPosition() > 0);

        EditText search = selector.findViewById(R.id.edtSearch);
        search.setText("英");
        // The search runs on the IME search action, not on typing. After idling, exactly one row
        // must remain for "英".
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("the search", () -> adapter.getItemCount() == 1);
        // Tapping that row finishes the picker with RESULT_OK and "+44" in the country_code extra.
        list.getChildAt(0).performClick();
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        Intent result = shadowOf(selector).getResultIntent();
        assertEquals("+44", result.getStringExtra("country_code"));

        // Delivers the picker's result to the check screen. The label keeps "+44", but the phone
        // extra drops the plus, giving "44" plus the number.
        shadowOf(check).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals("+44", text(check, R.id.tvCountry));
        String phone = newPhone();
        type(check, R.id.etPhoneNumber, phone);
        click(check, R.id.btnNext);
        assertEquals("44" + phone, started(check).getStringExtra("phone_number"));
    }

    /** J11: the password is checked for emptiness, a wrong one is refused, the right one logs in. */
    @Test
    public void loginWithPhoneAndPassword() {
        String phone = newPhone();
        Account account = registerPhone("86" + phone, "secret9", "");
        MobileLoginActivity login = Robolectric.buildActivity(MobileLoginActivity.class, routeFromEntry(phone)).setup().get();
        assertEquals(login.getString(R.string.login_for_mobile_phone), text(login, R.id.tvTitle));

        // An empty password is refused with a dialog before any request is sent.
        click(login, R.id.btnLogin);
        assertEquals(login.getString(R.string.please_enter_the_password), dialog());

        type(login, R.id.etPassword, "secret8");
        click(login, R.id.btnLogin);
        // A wrong password brings the server's refusal as a toast and stores no account.
        waitFor("the refusal", () -> "手机号或密码错误".equals(toast()));
        assertNull(KV.getDefault().getObject(StorageKey.ACCOUNT, Account.class));

        // The right password opens home and stores the account with the user id registered above.
        type(login, R.id.etPassword, "secret9");
        click(login, R.id.btnLogin);
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        assertEquals(account.getUser().getId(), KV.getDefault().getObject(StorageKey.ACCOUNT, Account.class).getUser().getId());
    }

    /** J13: QQ, WeChat and Weibo each sign in; the same QQ profile comes back to the same account. */
    @Test
    public void loginWithQqWeChatAndWeibo() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // Four rounds: QQ, WeChat, Weibo, then QQ again. Each round clears the stored account
        // first, so the id read afterwards comes from that round's sign-in.
        int[] ids = new int[4];
        int[] buttons = {R.id.ivSignInWithWeQQ, R.id.ivSignInWithWeChat, R.id.ivSignInWithSina, R.id.ivSignInWithWeQQ};
        for (int i = 0; i < buttons.length; i++) {
            KV.getDefault().remove(StorageKey.ACCOUNT);
            CheckMobileActivity check = open(CheckMobileActivity.class);
            click(check, buttons[i]);
            assertEquals(MainActivity.class.getName(), started(check).getComponent().getClassName());
            Account account = KV.getDefault().getObject(StorageKey.ACCOUNT, Account.class);
            ids[i] = account.getUser().getId();
        }
        // Different providers give different accounts, while the repeated QQ sign-in returns to
        // the first account.
        assertNotEquals(ids[0], ids[1]);
        assertNotEquals(ids[1], ids[2]);
        assertEquals(ids[0], ids[3]);
    }

    /** J14: account or email login, reached from the entry; empty fields and a wrong password are told. */
    @Test
    public void loginWithAccountOrEmail() {
        // Creates an account to learn its username, then removes the stored account so the entry
        // screen starts logged out.
        String name = login("mail").getUser().getUsername();
        KV.getDefault().remove(StorageKey.ACCOUNT);
        CheckMobileActivity check = open(CheckMobileActivity.class);
        click(check, R.id.tvLogin);
        CustomLoginActivity login = Robolectric.buildActivity(CustomLoginActivity.class, started(check)).setup().get();

        // Fields are checked in order, each with a dialog: the account name first, then the
        // password.
        click(login, R.id.btnNext);
        assertEquals(login.getString(R.string.please_enter_the_email), dialog());
        type(login, R.id.etAccountName, name);
        click(login, R.id.btnNext);
        assertEquals(login.getString(R.string.please_enter_the_password), dialog());
        type(login, R.id.etPassword, "1234567");
        click(login, R.id.btnNext);
        // On this screen the refusal arrives as a dialog rather than a toast. It is polled because
        // the request answers later.
        waitFor("the refusal", () -> "账号或密码错误".equals(dialog()));

        // "123456" is the password this test expects for an account created by login.
        type(login, R.id.etPassword, "123456");
        click(login, R.id.btnNext);
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        assertEquals(name, KV.getDefault().getObject(StorageKey.ACCOUNT, Account.class).getUser().getUsername());
    }
}
