/*
 * Checks how ActivityFirmwareUpdate reacts to lists of FirmwareUpdateVersion set on its view
 * model's check LiveData: which panel shows, how the remarks are joined, and whether the update
 * button is clickable. The version helper builds an entry with a status, and adds a task and a
 * package named V1.1.0 only when a remark is given. The test sets values directly on the screen's
 * LiveData and asserts right after each one, with no time passed in between.
 */
package com.velrivik.devicelist.ui.more;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.tsmart.cloud.entity.FirmwareUpdatePackage;
import com.velrivik.tsmart.cloud.entity.FirmwareUpdateTask;
import com.velrivik.tsmart.cloud.entity.FirmwareUpdateVersion;
import com.velrivik.tsmart.devicelist.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What the firmware screen makes of a check: which panel, the notes, and whether an update may start. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareRulesTest {

    /**
     * A null remark yields an entry with a status but no task and no package.
     */
    private static FirmwareUpdateVersion version(String remark, int updateStatus) {
        FirmwareUpdateVersion version = new FirmwareUpdateVersion();
        version.setUpdateStatus(updateStatus);
        if (remark != null) {
            FirmwareUpdateTask task = new FirmwareUpdateTask();
            task.setRemark(remark);
            task.setStartVersion("1.0.0");
            version.setFirmwareUpdateTask(task);
            FirmwareUpdatePackage pack = new FirmwareUpdatePackage();
            pack.setName("V1.1.0");
            version.setFirmwareUpdatePackage(pack);
        }
        return version;
    }

    @Test
    public void checkResultsPickThePanelTheNotesAndTheButton() {
        Cloud.start();
        AppDriver driver = new AppDriver();
        // The intent carries no extras, so only the LiveData values set below drive what the
        // screen shows.
        ActivityFirmwareUpdate screen = (ActivityFirmwareUpdate) driver.open(new Intent(driver.app, ActivityFirmwareUpdate.class));
        driver.run(300);
        Button button = screen.findViewById(R.id.btn_update);
        TextView notes = screen.findViewById(R.id.tv_update_content);

        // Entries without a task: up to date.
        screen.getVm().getCheckVersionLiveData().setValue(List.of(version(null, 1), version(null, 1)));
        // Two such entries give the same result as one: the panel choice depends on tasks, not on
        // the list's length.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cl_latest_version).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.cl_new_version_info).getVisibility());

        // One offered: its notes unnumbered, versions shown, the button free.
        screen.getVm().getCheckVersionLiveData().setValue(List.of(version("Faster", 1)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cl_new_version_info).getVisibility());
        // A single remark gets no number but still ends with two line breaks.
        assertEquals("Faster\n\n", notes.getText().toString());
        assertEquals("V1.1.0", ((TextView) screen.findViewById(R.id.tv_latest_version)).getText().toString());
        // Status 1 leaves the button clickable with the update-now label.
        assertTrue(button.isClickable());
        assertEquals(screen.getString(R.string.device_list_more_update_right_now), button.getText().toString());

        // Several: numbered, and the last one with a task decides the button (0 is updating).
        screen.getVm().getCheckVersionLiveData().setValue(List.of(version("Faster", -1), version(null, 1), version("Steadier", 0)));
        // Numbers count positions in the whole list. The entry without a task is skipped but still
        // uses number 2, so Steadier is 3.
        assertEquals("1:\nFaster\n\n3:\nSteadier\n\n", notes.getText().toString());
        // The last entry's status 0 makes the button unclickable, even though the first entry's -1
        // came before it.
        assertFalse(button.isClickable());
        assertEquals(screen.getString(R.string.device_list_more_updating2), button.getText().toString());
    }
}
