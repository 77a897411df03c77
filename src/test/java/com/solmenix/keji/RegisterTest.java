/*
 * End-to-end tests of making an account by phone SMS or by account name or email, resetting a
 * forgotten password by SMS, and binding a phone number to a logged-in account. Each test drives
 * the activities through typed fields and clicks. It reads SMS codes from the server, then checks
 * the dialog or toast for each refusal and the account the app stores. Success is confirmed twice:
 * by the stored account, and by logging in directly through Api, where an answer code of 0 means
 * accepted. The 61-second idles wait out the resend countdown before a new code is asked for.
 */
package com.solmenix.keji;

import android.app.Dialog;
import android.os.Looper;

import com.blankj.utilcode.util.EncryptUtils;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.account.BindMobileActivity;
import com.solmenix.keji.ui.account.CustomLoginActivity;
import com.solmenix.keji.ui.account.CustomRegisterActivity;
import com.solmenix.keji.ui.account.EditActivity;
import com.solmenix.keji.ui.account.ForgetPasswordActivity;
import com.solmenix.keji.ui.account.MobileLoginActivity;
import com.solmenix.keji.ui.account.MobileRegisterActivity;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.main.MainActivity;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.StorageKey;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** J12, J15, J16, J17: new accounts, a forgotten password and binding a phone number. */
public class RegisterTest extends AppTest {

    /**
     * The account the app keeps as logged in. Removing it logs the app out.
     */
    private static Account stored() {
        return KV.getDefault().getObject(StorageKey.ACCOUNT, Account.class);
    }

    private static String wrong(String code) {
        // Always a four-digit code that differs from the real one: "1111" when the code is "0000",
        // otherwise "0000".
        return "0000".equals(code) ? "1111" : "0000";
    }

    /** J12: the code is sent on open and shown; a wrong code or invite is refused, then the account is made. */
    @Test
    public void registerWithPhoneSmsCodeAndInvite() {
        // The inviter's code is read before logging out, to be entered later as the valid invite.
        String invite = login("inviter").getUser().getInvite();
        KV.getDefault().remove(StorageKey.ACCOUNT);
        // The server records SMS by the number with the 86 prefix, so lookups use mobile.
        String phone = newPhone(), mobile = "86" + phone;
        MobileRegisterActivity register = Robolectric.buildActivity(MobileRegisterActivity.class, routeFromEntry(phone)).setup().get();
        assertEquals(register.getString(R.string.format_send_sms_info, mobile), text(register, R.id.tvSendSmsInfo));
        // The activity asks for the code when it opens and shows it in a dialog. The wait ends
        // once that dialog contains the code the server sent.
        waitFor("the code", () -> server.sms(mobile) != null && dialog() != null && dialog().contains(server.sms(mobile)));
        // Resend stays disabled while the countdown runs.
        assertFalse(register.findViewById(R.id.btnResend).isEnabled());
        // 61 seconds of idle time outlasts the countdown, so the button shows the resend label
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(register.getString(R.string.resend), text(register, R.id.btnResend));
        // Kept so the next wait can tell the new code's dialog apart from this one.
        Dialog first = ShadowDialog.getLatestDialog();
        click(register, R.id.btnResend);
        waitFor("a new code", () -> ShadowDialog.getLatestDialog() != first && dialog().contains(server.sms(mobile)));
        // The code from the second send is the one the server accepts below.
        String code = server.sms(mobile);

        type(register, R.id.etNickName, "Newcomer");
        type(register, R.id.etPassword, "pass123");
        type(register, R.id.etVerifyCode, wrong(code));
        click(register, R.id.btnComplete);
        // Each refusal is checked in turn: a wrong code, then an invite that does not exist, then
        // success with the real invite.
        waitFor("the wrong code", () -> "验证码错误".equals(toast()));
        type(register, R.id.etVerifyCode, code);
        type(register, R.id.etInvite, "nosuchcode");
        click(register, R.id.btnComplete);
        waitFor("the wrong invite", () -> "邀请码不存在".equals(toast()));
        type(register, R.id.etInvite, invite);
        click(register, R.id.btnComplete);
        assertEquals(MainActivity.class.getName(), started(register).getComponent().getClassName());
        assertEquals("Newcomer", stored().getUser().getUsername());
        // A direct login with the new password returns code 0, so the account exists on the
        // server.
        assertEquals(0, login(mobile, "pass123"));
    }

    /** J15: account or email registration, with its empty-field and length rules and a taken name. */
    @Test
    public void registerWithAccountOrEmail() {
        CustomLoginActivity login = open(CustomLoginActivity.class);
        touch(login, R.id.tvRegister);
        CustomRegisterActivity register = Robolectric.buildActivity(CustomRegisterActivity.class, started(login)).setup().get();
        String email = "reader" + newPhone() + "@mail.test";

        // With both fields empty, the first message asks for the email.
        click(register, R.id.btnNext);
        assertEquals(register.getString(R.string.please_enter_the_email), dialog());
        // "abcde" has 5 characters, one too few, so the account-length message comes before the
        // password check.
        type(register, R.id.etAccountName, "abcde");
        type(register, R.id.etPassword, "123456");
        click(register, R.id.btnNext);
        assertEquals(register.getString(R.string.account_or_email_must_be_greater_than_6), dialog());
        type(register, R.id.etAccountName, email);
        // The email is valid now, so the 5-character password "12345" is what gets refused.
        type(register, R.id.etPassword, "12345");
        click(register, R.id.btnNext);
        assertEquals(register.getString(R.string.password_must_be_greater_than_6), dialog());

        type(register, R.id.etPassword, "123456");
        click(register, R.id.btnNext);
        assertEquals(MainActivity.class.getName(), started(register).getComponent().getClassName());
        assertEquals(email, stored().getUser().getUsername());
        int id = stored().getUser().getId();

        // Logging out keeps the form filled, so submitting again sends the same email, which is
        // already taken.
        KV.getDefault().remove(StorageKey.ACCOUNT);
        click(register, R.id.btnNext);
        waitFor("the taken name", () -> "该账号已被注册".equals(dialog()));
        type(register, R.id.etAccountName, "plain" + newPhone());
        click(register, R.id.btnNext);
        // Only consumes the start of home. The stored account is then the new one, with a new id.
        started(register);
        assertNotEquals(id, stored().getUser().getId());
    }

    /** J16: from phone login, an SMS code resets the password and logs in; the checks come first. */
    @Test
    public void resetForgottenPasswordBySms() {
        String phone = newPhone();
        // The account to reset, with a password that must stop working.
        int id = registerPhone("86" + phone, "oldpass", "").getUser().getId();
        MobileLoginActivity login = Robolectric.buildActivity(MobileLoginActivity.class, routeFromEntry(phone)).setup().get();
        touch(login, R.id.tvForgetPassword);
        ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class, started(login)).setup().get();

        type(reset, R.id.etPhoneNumber, newPhone());
        click(reset, R.id.btnResend);
        // A number that is not registered is refused before any SMS is sent.
        waitFor("an unknown number", () -> "该手机号未注册".equals(toast()));
        // Waits out the countdown that the first send started, so resend is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        type(reset, R.id.etPhoneNumber, phone);
        click(reset, R.id.btnResend);
        waitFor("the SMS", () -> server.sms("86" + phone) != null);
        String code = server.sms("86" + phone);

        // The local checks run in order: code, then password, then password length. Only then is
        // the server asked.
        click(reset, R.id.btnComplete);
        assertEquals(reset.getString(R.string.please_enter_the_identifying_code), dialog());
        type(reset, R.id.etVerifyCode, wrong(code));
        click(reset, R.id.btnComplete);
        // The code field is filled now, so the password is the next field refused.
        assertEquals(reset.getString(R.string.please_enter_the_password), dialog());
        // "newpa" has 5 characters and is too short. "newpass" below has 7 and passes.
        type(reset, R.id.etPassword, "newpa");
        click(reset, R.id.btnComplete);
        assertEquals(reset.getString(R.string.password_must_be_greater_than_6), dialog());
        type(reset, R.id.etPassword, "newpass");
        click(reset, R.id.btnComplete);
        // All local checks pass, so the server's answer to the wrong code shows as a toast.
        waitFor("the wrong code", () -> "验证码错误".equals(toast()));

        type(reset, R.id.etVerifyCode, code);
        click(reset, R.id.btnComplete);
        assertEquals(MainActivity.class.getName(), started(reset).getComponent().getClassName());
        // The reset logs into the same account, not a new one.
        assertEquals(id, stored().getUser().getId());
        assertEquals(0, login("86" + phone, "newpass"));
        // After the reset the old password is refused.
        assertNotEquals(0, login("86" + phone, "oldpass"));
    }

    /** J17: from the profile editor, bind a number by SMS; empty fields, a number taken, a wrong code are told. */
    @Test
    public void bindPhoneNumberToMyAccount() {
        // The binding must attach the new number to this account's id.
        int id = login("binder").getUser().getId();
        String taken = newPhone();
        // Another account takes this number, so binding it must be refused.
        registerPhone("86" + taken, "123456", "");
        EditActivity edit = open(EditActivity.class);
        click(edit, R.id.flBindMobile);
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, started(edit)).setup().get();

        // Empty fields: the phone number is asked for first, then the code.
        click(bind, R.id.btnComplete);
        assertEquals(bind.getString(R.string.please_enter_the_phone_number), dialog());
        type(bind, R.id.etPhoneNumber, taken);
        click(bind, R.id.btnComplete);
        assertEquals(bind.getString(R.string.please_enter_the_identifying_code), dialog());
        click(bind, R.id.btnResend);
        waitFor("the SMS", () -> server.sms("86" + taken) != null);
        type(bind, R.id.etVerifyCode, server.sms("86" + taken));
        click(bind, R.id.btnComplete);
        // Even with a correct code, a number that belongs to another account is refused.
        waitFor("the taken number", () -> "该手机号已绑定其他账号".equals(toast()));

        String phone = newPhone();
        // Waits out the resend countdown that the first SMS started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        type(bind, R.id.etPhoneNumber, phone);
        click(bind, R.id.btnResend);
        waitFor("the SMS", () -> server.sms("86" + phone) != null);
        String code = server.sms("86" + phone);
        type(bind, R.id.etVerifyCode, wrong(code));
        click(bind, R.id.btnComplete);
        waitFor("the wrong code", () -> "验证码错误".equals(toast()));
        type(bind, R.id.etVerifyCode, code);
        click(bind, R.id.btnComplete);
        // On success the activity finishes. The toast is read after that.
        waitFor("the binding", bind::isFinishing);
        assertEquals("绑定成功", toast());
        // A direct login with the bound number and password "123456" must return the binder's id.
        assertEquals(id, Api.getInstance().login(credentials("86" + phone, "123456")).blockingFirst().getData().getUser().getId());
    }

    private static Map<Object, Object> credentials(String mobile, String password) {
        // The password is sent as the lower-case hex MD5 of the plain text.
        return params("mobile", mobile, "password", EncryptUtils.encryptMD5ToString(password).toLowerCase());
    }

    /** The server's answer code to a phone login through the app's Api. */
    private static int login(String mobile, String password) {
        // Returns only the answer code; the tests treat 0 as accepted and anything else as
        // refused.
        return Api.getInstance().login(credentials(mobile, password)).blockingFirst().getCode();
    }
}
