/*
 * Drives the ad publishing screen the way a user does, then reads the server back through the
 * app's Api. The failure helper captures each refusal dialog, so the test can walk from no
 * project, to no position, to a full form.
 */
package com.solmenix.keji;

import android.widget.TextView;

import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.ad.PublishADActivity;
import com.solmenix.keji.ui.ad.SelectAdPositionActivity;
import com.solmenix.keji.ui.ad.SelectProjectActivity;
import com.solmenix.keji.ui.ad.bean.Ad;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** J57: publishing an ad for one of my channels, with its project and position pickers. */
public class AdTest extends AppTest {

    /**
     * Taps confirm and checks that the dialog which appears is the publishing-failed one. It
     * returns the dialog's message after dismissing it, so the next step starts with no dialog
     * open.
     */
    private static String failure(PublishADActivity publish) {
        click(publish, R.id.btnConfirm);
        assertEquals(publish.getString(R.string.dialog_title_publishing_failed),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString());
        String text = dialog();
        confirmDialog();
        return text;
    }

    @Test
    public void publishAnAdForAPickedChannelAndPosition() {
        login("advertiser");
        // Two channels make the project picker list exactly two rows, which pickRow waits for
        // before searching them.
        newChannel("Yoga");
        newChannel("Chess");
        PublishADActivity publish = open(PublishADActivity.class);
        assertEquals(publish.getString(R.string.please_choose_an_item_for_publishing), failure(publish));

        click(publish, R.id.flProject);
        pickRow(publish, SelectProjectActivity.class, 2, R.id.tvProjectName, "Yoga");
        assertEquals("Yoga", text(publish, R.id.tvProject));
        assertEquals(publish.getString(R.string.please_choose_publishing_place), failure(publish));

        click(publish, R.id.flADPosition);
        pickRow(publish, SelectAdPositionActivity.class, 1, R.id.tvAdPosition, "广告位2");
        assertEquals("广告位2", text(publish, R.id.tvAdPosition));
        click(publish, R.id.btnConfirm);
        waitFor("the ad", publish::isFinishing);
        assertEquals(publish.getString(R.string.publish_ad_success), toast());

        // The ad just published is expected at index 0, with the picked position as number 2 and
        // the picked channel.
        List<Ad> ads = Api.getInstance().getScrollADList(params()).blockingFirst().getData();
        assertEquals(2, ads.get(0).getPosition());
        assertEquals("Yoga", ads.get(0).getChannel().getTitle());
    }
}
