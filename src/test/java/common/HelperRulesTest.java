/*
 * Pins the behaviour of Helper's conversions with fixed inputs and expected outputs, under
 * Robolectric. The conversions are lists to query parameters, renaming of JSON ids, day
 * differences between server dates, short date text and durations. Each test is a set of
 * independent equality or exception checks.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.braranex.veloDev.common.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The rules of common.Helper that the lists, filters and dates of every area rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

    @Test
    public void filterListsAreIndexedAndAnEmptyListMeansNoFilter() {
        // Each element becomes its index, '=' and its value, and the pairs are joined by '&', so
        // [3, 7] gives 0=3 and 1=7. An empty list yields no parameters at all.
        assertEquals("0=3&1=7", Helper.getParsedIds(Arrays.asList(3, 7)));
        assertEquals("", Helper.getParsedIds(Collections.emptyList()));
        assertEquals("0=a&1=b", Helper.getParsedParams(new ArrayList<>(Arrays.asList("a", "b"))));
    }

    @Test
    public void serverIdsAreRenamedAtEveryDepth() {
        // Every "id" key is renamed to "remote_id", including the one inside the nested user
        // object. Other keys and all values are kept as they were.
        assertEquals("{\"remote_id\":1,\"user\":{\"remote_id\":2,\"name\":\"Jan\"}}",
                Helper.replaceIdsWithRemoteIds("{\"id\":1,\"user\":{\"id\":2,\"name\":\"Jan\"}}"));
    }

    @Test
    public void dayDifferencesCountCalendarDaysAndUnreadableDatesThrow() throws ParseException {
        // Calendar days are counted, not elapsed time: 23:50 to 00:10 the next day is only twenty
        // minutes apart, yet the result is 1.
        assertEquals(1, Helper.dateDiffBetweenOfDay("2021-03-05T23:50:00", "2021-03-06T00:10:00"));
        // The two arguments may use different forms, with 'T', with a space or date only, and
        // times on the same day give 0.
        assertEquals(0, Helper.dateDiffBetweenOfDay("2021-03-05T00:00:00", "2021-03-05 23:59:59"));
        // The result is negative when the second date is earlier: 5 March to 3 March gives -2, and
        // the time of day is ignored.
        assertEquals(-2, Helper.dateDiffBetweenOfDay("2021-03-05", "2021-03-03T12:00"));
        // Text that is not a date, and null as well, throw ParseException instead of yielding a
        // count.
        assertThrows(ParseException.class, () -> Helper.dateDiffBetweenOfDay("wczoraj", "2021-03-05"));
        assertThrows(ParseException.class, () -> Helper.dateDiffBetweenOfDay(null, "2021-03-05"));
    }

    @Test
    public void serverDatesAndDurationsReadInTheirForms() {
        assertEquals("05-03-2021", Helper.parseDateStringToShort("2021-03-05T14:07:09"));
        assertEquals("05-03-2021", Helper.parseDateStringToShort("2021-03-05 14:07"));
        // An unreadable string comes back unchanged rather than failing.
        assertEquals("nie-data", Helper.parseDateStringToShort("nie-data"));
        // Picker text is day/month/year without leading zeros.
        assertEquals("2021-03-05", Helper.parseFromDatePickerToSQL_v2("5/3/2021"));
        // 01:30:05 is 3600 + 1800 + 5 = 5405 seconds, so 5405000 ms. Below, 5400 s is printed
        // zero-padded as 01:30:00.
        assertEquals(5405000L, Helper.convertHmsToMilliseconds("01:30:05"));
        assertEquals("01:30:00", Helper.convertSecondsToHMm(5400));
    }
}
