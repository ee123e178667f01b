/*
 * Checks the recorder's clock arithmetic by forcing its counters to 59 minutes 59 seconds and
 * watching the next tick.
 */
package com.example.ivy.myrecoder;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The rules the Record jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RecordRulesTest extends RecordTestBase {

    /** Seconds roll over into minutes, minutes into hours, on the screen and on the notice. */
    @Test
    public void timerRollsOver() {
        start();
        tap(R.id.btn_recorder);
        // The fields are set after recording starts, so the next tick goes from 00:59:59 to
        // 01:00:00 on both the tab and notice 101.
        ReflectionHelpers.setField(recorder(), "seconds", 59);
        ReflectionHelpers.setField(recorder(), "minutes", 59);
        // Waiting for any change instead of the expected text lets a wrong rollover fail the
        // assert below instead of timing out.
        await(() -> !text(R.id.time).equals("00:00:00"));
        assertEquals("01:00:00", text(R.id.time));
        assertEquals("01:00:00", text(notice(101), R.id.time));
        tap(R.id.btn_complete);
    }
}
