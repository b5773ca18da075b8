/*
 * Takes each certification flow through its screens. The hub is opened from the My tab or launched
 * directly with TYPE 0 by hub(). Professional certification goes through its form, job list, proof
 * photo and submission step. Unit certification includes its phone-change popup, and real-name
 * verification its confirm popup. Two professional steps are launched directly by their intent.
 * Each test signs in its own member, in some cases after editing that member's data through
 * host.server.member. The photo steps reuse BusinessCardTest.pick, and tapAgain is used where the
 * same button is tapped twice in a row.
 */
package com.pelrirex.toursales.ui.my;

import static com.pelrirex.toursales.ui.my.BusinessCardTest.pick;
import static com.pelrirex.toursales.ui.my.BusinessCardTest.tapAgain;
import static com.pelrirex.toursales.ui.my.BusinessCardTest.tapText;
import static com.pelrirex.toursales.ui.my.BusinessCardTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureConfig;
import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.ui.launch.LaunchActivity;
import com.pelrirex.toursales.ui.main.MainActivity;
import com.pelrirex.toursales.ui.my.unit.UnitCertificationActivity;
import com.pelrirex.toursales.ui.my.unit.UnitCertificationStatueActivity;
import com.pelrirex.toursales.ui.my.verified.PreviewActivity;
import com.pelrirex.toursales.ui.my.zhiye.ZhiYeAuthFirstActivity;
import com.pelrirex.toursales.ui.my.zhiye.ZhiYeAuthFirstSubActivity;
import com.pelrirex.toursales.ui.my.zhiye.ZhiYeAuthSecondActivity;
import com.pelrirex.toursales.ui.my.zhiye.ZhiYeAuthStatusActivity;
import com.pelrirex.toursales.ui.my.zhiye.ZhiYeAuthThiActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The certification hub and professional certification, unit certification, real-name verification,
 * the checks before sending, and the intro-and-tags and result-photo steps that nothing starts.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {
    /**
     * setUp only builds the host; each test signs in its own member.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private CertificationActivity hub() throws Exception {
        // The TYPE extra of 0 is passed to the hub on launch.
        CertificationActivity hub = host.launch(CertificationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CertificationActivity.class).putExtra("TYPE", 0));
        host.run(Duration.ofMillis(300));
        return hub;
    }

    @Test
    public void professionalCertificationIsSentWithItsProofAndShowsUnderReview() throws Exception {
        // The member is given a company name before signing in, so the account carries it once
        // signed in.
        host.server.member("13800001904").getAsJsonObject("user").addProperty("company_name", "First Travel");
        host.signIn("13800001904");
        host.launch(LaunchActivity.class);
        MainActivity main = (MainActivity) host.runUntil(MainActivity.class, Duration.ofSeconds(5));
        AppHost.tap(main.findViewById(R.id.rbMy));
        host.run(Duration.ofMillis(300));
        AppHost.tap(main.findViewById(R.id.rlMyZhiYeAuth));
        Activity hub = host.run(Duration.ofMillis(300));
        // From index 2, the six texts are the three rows' labels, each followed by its status; all
        // three are still uncertified.
        assertEquals(Arrays.asList("职业认证", "去认证", "单位认证", "去认证", "实名认证", "去认证"),
                AppHost.visibleTexts(hub.getWindow().getDecorView()).subList(2, 8));

        AppHost.tap(hub.findViewById(R.id.rlCertZhiYe));
        Activity form = host.run(Duration.ofMillis(300));
        assertTrue(form instanceof ZhiYeAuthFirstActivity);
        type(form, R.id.etName, "Ann Lee");
        AppHost.tap(form.findViewById(R.id.llJob));
        Activity jobs = host.run(Duration.ofMillis(300));
        tapText(jobs.getWindow().getDecorView(), "Sales");
        // The proof photo comes back under PictureConfig.CHOOSE_REQUEST, the code this form
        // checks.
        pick(host, form, R.id.llZhiYe, PictureConfig.CHOOSE_REQUEST);
        AppHost.tap(form.findViewById(R.id.tvNext));
        // Next sends the details and the proof, then moves on to the submission step.
        Activity sent = host.run(Duration.ofMillis(500));
        assertTrue(sent instanceof ZhiYeAuthThiActivity);
        Map<String, String> details = host.server.last("dd/account/add_userinfo");
        assertEquals("Ann Lee", details.get("real_name"));
        assertEquals("Sales", details.get("jobs"));
        // Professional proof is uploaded with cert_type 1.
        assertEquals("1", host.server.last("dd/company/cert_upload").get("cert_type"));
        // The support link comes from the constants the start fetched.
        AppHost.tap(sent.findViewById(R.id.llSubBack));
        Activity support = host.run(Duration.ofMillis(300));
        // The support screen gets its URL from the constants, here the server's base URL plus
        // h5/kefu.
        assertEquals(host.server.baseUrl() + "h5/kefu", support.getIntent().getStringExtra("URL"));
        // The support screen is closed so the submission step is current again for the submit tap.
        support.finish();
        AppHost.tap(sent.findViewById(R.id.tvSubmit));
        host.run(Duration.ofMillis(200));

        // A fresh hub reads the new state: the professional row now shows "认证中".
        hub = hub();
        assertEquals(Arrays.asList("职业认证", "认证中"), AppHost.visibleTexts(hub.findViewById(R.id.rlCertZhiYe)));
        AppHost.tap(hub.findViewById(R.id.rlCertZhiYe));
        Activity status = host.run(Duration.ofMillis(300));
        assertTrue(status instanceof ZhiYeAuthStatusActivity);
        assertTrue(AppHost.visibleTexts(status.getWindow().getDecorView()).containsAll(
                Arrays.asList("Ann Lee", "Sales", "资料正在审核", "联系客服")));
        tapText(status.getWindow().getDecorView(), "联系客服");
        // Contact support on the status screen opens the browser screen.
        assertTrue(host.run(Duration.ofMillis(300)) instanceof BrowserByX5Activity);
    }

    @Test
    public void professionalCertificationIsNotSentWithoutItsNameOrPhoto() throws Exception {
        host.server.member("13800001905").getAsJsonObject("user").addProperty("company_name", "First Travel");
        // The member already has a company and a job, so only the name and the photo are missing.
        host.server.member("13800001905").getAsJsonObject("user").addProperty("jobs", "Sales");
        host.signIn("13800001905");
        Activity form = host.launch(ZhiYeAuthFirstActivity.class);
        host.run(Duration.ofMillis(300));
        // The count is taken first, so the final check sees that neither tap sent anything.
        int sent = host.server.received("dd/account/add_userinfo").size();
        AppHost.tap(form.findViewById(R.id.tvNext));
        // With no name the form stops at the name check, before the photo check.
        assertEquals("请输入真实姓名!", ShadowToast.getTextOfLatestToast());
        type(form, R.id.etName, "Ann Lee");
        // tapAgain moves the clock 500 ms so the second tap on the same button is not ignored.
        tapAgain(form.findViewById(R.id.tvNext));
        assertEquals("请上传职业证明图片！", ShadowToast.getTextOfLatestToast());
        host.run(Duration.ofMillis(300));
        assertEquals(sent, host.server.received("dd/account/add_userinfo").size());
    }

    @Test
    public void unitCertificationChecksTheNewPhoneAndIsSentForReview() throws Exception {
        host.server.member("13800001906").getAsJsonObject("user").addProperty("company_name", "First Travel");
        host.signIn("13800001906");
        AppHost.tap(hub().findViewById(R.id.rlCertUnit));
        Activity unit = host.run(Duration.ofMillis(500));
        AppHost.tap(unit.findViewById(R.id.rlUnitType));
        host.run(Duration.ofMillis(100));
        // The unit type dialog is confirmed without turning it, which the upload sends as
        // company_type 1.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        pick(host, unit, R.id.llYingYe, 188);

        AppHost.tap(unit.findViewById(R.id.tvUnitChangePhone));
        host.run(Duration.ofMillis(100));
        // The phone change opens a popup window, not a dialog, so its content is read from the
        // latest popup.
        View phone = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        type(unit, R.id.etUnitEmail, "ann@first.example");
        ((EditText) phone.findViewById(R.id.etChangeMobile)).setText("13900001906");
        // Asking for a code sends the new number to dd/phone/get_code.
        AppHost.tap(phone.findViewById(R.id.verifyCode));
        host.run(Duration.ofMillis(300));
        ((EditText) phone.findViewById(R.id.etChangeCode)).setText("2468");
        // Confirming sends the typed code to dd/phone/check_code; the unit's mobile then becomes
        // the new number.
        AppHost.tap(phone.findViewById(R.id.tvChangeSure));
        host.run(Duration.ofMillis(300));
        assertEquals("13900001906", host.server.last("dd/phone/get_code").get("phone"));
        assertEquals("2468", host.server.last("dd/phone/check_code").get("code"));

        AppHost.tap(unit.findViewById(R.id.tvUnitCommit));
        // 800 ms lets the upload finish and the status screen open.
        Activity status = host.run(Duration.ofMillis(800));
        assertTrue(status instanceof UnitCertificationStatueActivity);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = host.server.last("dd/company/unit/cert_upload");
        assertEquals("3", sent.get("cert_type"));
        assertEquals("1", sent.get("company_type"));
        assertEquals("13900001906", sent.get("mobile"));
        // The licence photo is sent under the key data0.
        assertTrue(sent.containsKey("data0"));
        assertTrue(AppHost.visibleTexts(status.getWindow().getDecorView()).containsAll(
                Arrays.asList("资料正在审核", "First Travel", "单位类型:Travel agency")));
    }

    @Test
    public void aUnitNotYetCertifiedIsShownSoAndItsButtonLeadsToCertifying() throws Exception {
        JsonObject unit = new JsonObject();
        unit.addProperty("status", 0);
        unit.addProperty("company_name", "First Travel");
        JsonObject certificate = new JsonObject();
        certificate.add("unit", unit);
        // A unit certificate with status 0 makes the member's unit count as not yet certified.
        host.server.member("13800001909").getAsJsonObject("user").add("certificate", certificate);
        host.signIn("13800001909");
        AppHost.tap(hub().findViewById(R.id.rlCertUnit));
        Activity status = host.run(Duration.ofMillis(500));
        List<String> texts = AppHost.visibleTexts(status.getWindow().getDecorView());
        // The uncertified page shows the certify button but no copy action.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("很抱歉，您尚未认证", "认证")) && !texts.contains("复制"));
        AppHost.tap(status.findViewById(R.id.tvUnitBtn));
        assertTrue(host.run(Duration.ofMillis(300)) instanceof UnitCertificationActivity);
    }

    @Test
    public void realNameVerificationIsConfirmedSentAndShowsItsStatus() throws Exception {
        host.signIn("13800001907");
        AppHost.tap(hub().findViewById(R.id.rlVerified));
        Activity upload = host.run(Duration.ofMillis(300));
        type(upload, R.id.wcetRealName, "Ann Lee");
        type(upload, R.id.wcetIdCard, "110101199001011234");
        // The 100 ms lets the typed fields settle before the submit.
        host.run(Duration.ofMillis(100));
        AppHost.tap(upload.findViewById(R.id.btnSubmit));
        // With no front ID photo, the first submit stops at a toast.
        assertEquals("请上传身份证正面", ShadowToast.getTextOfLatestToast());
        pick(host, upload, R.id.llFrontIdCard, 188);
        tapAgain(upload.findViewById(R.id.btnSubmit));
        host.run(Duration.ofMillis(100));
        // The second submit opens a confirm popup that repeats the ID number.
        View confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppHost.visibleTexts(confirm).contains("身份证号：110101199001011234"));
        // The popup's own submit button, found in the popup's view, sends the request.
        AppHost.tap(confirm.findViewById(R.id.btnSubmit));
        Activity status = host.run(Duration.ofMillis(500));

        assertTrue(status instanceof PreviewActivity);
        // Real-name verification uses the same upload path as the unit, with cert_type 4.
        Map<String, String> sent = host.server.last("dd/company/unit/cert_upload");
        assertEquals("4", sent.get("cert_type"));
        assertEquals("110101199001011234", sent.get("id_card"));
        assertTrue(AppHost.visibleTexts(status.getWindow().getDecorView()).containsAll(
                Arrays.asList("Ann Lee", "110101199001011234", "资料正在审核")));
    }

    @Test
    public void theIntroAndTagsStepAndTheResultPhotoStepAreReachedByTheirIntent() throws Exception {
        host.signIn("13800001908");
        Activity intro = host.launch(ZhiYeAuthFirstSubActivity.class);
        host.run(Duration.ofMillis(300));
        type(intro, R.id.etIntro, "Tours to Asia");
        GridView tags = intro.findViewById(R.id.businessGridView);
        // Clicking grid position 1 selects tag id 12, which this step sends under the unindexed
        // key business_tag_id[].
        tags.performItemClick(tags.getChildAt(1), 1, 1);
        AppHost.tap(intro.findViewById(R.id.tvNext));
        Activity proof = host.run(Duration.ofMillis(300));
        assertTrue(proof instanceof ZhiYeAuthSecondActivity);
        assertEquals("Tours to Asia", host.server.last("dd/account/add_userinfo").get("jobs_intro"));
        assertEquals("12", host.server.last("dd/account/add_userinfo").get("business_tag_id[]"));

        // The result photo comes back under PictureConfig.CHOOSE_REQUEST, the code this step
        // checks.
        pick(host, proof, R.id.ivUpload, PictureConfig.CHOOSE_REQUEST);
        AppHost.tap(proof.findViewById(R.id.tvSubmit));
        assertTrue(host.run(Duration.ofMillis(300)) instanceof ZhiYeAuthThiActivity);
        // Submitting the photo uploads with cert_type 1 and leads to the same final step as the
        // full form.
        assertEquals("1", host.server.last("dd/company/cert_upload").get("cert_type"));
    }

}
