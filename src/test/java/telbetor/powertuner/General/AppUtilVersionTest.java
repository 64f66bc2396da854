/*
 * Checks AppUtil.Companion.checkVersion, which compares the app's version with a limit string and
 * answers In, Out or Invalid. The assertions show that parts compare as numbers and that equality
 * counts as In only when the flag is true. A limit that is not three numeric parts is Invalid
 * unless an earlier part has already decided.
 */
package telbetor.powertuner.General;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import telbetor.powertuner.General.AppUtil.LimitType;
import telbetor.powertuner.General.AppUtil.VersionCheckResult;

/** AppUtil.checkVersion: the app's version (2.4.2) against the limits remote config names. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilVersionTest {

    private static VersionCheckResult check(String limit, LimitType type, boolean equal) {
        return AppUtil.Companion.checkVersion(limit, type, equal);
    }

    @Test
    public void partsCompareAsNumbersAndEqualityFollowsTheFlag() {
        // an upper limit of 2.10.0 lies above 2.4.2 (numbers, not text)
        assertEquals(VersionCheckResult.In, check("2.10.0", LimitType.Upper, false));
        // 2.10.0 taken as a lower limit lies above 2.4.2, so the app is Out.
        assertEquals(VersionCheckResult.Out, check("2.10.0", LimitType.Lower, false));
        assertEquals(VersionCheckResult.In, check("2.4.1", LimitType.Lower, false));
        // Equal versions with the flag false are Out; the next line shows that with the flag true
        // they are In.
        assertEquals(VersionCheckResult.Out, check("2.4.2", LimitType.Upper, false));
        assertEquals(VersionCheckResult.In, check("2.4.2", LimitType.Lower, true));
    }

    @Test
    public void malformedVersionsAreInvalid() {
        // Two parts are Invalid even when equality is allowed.
        assertEquals(VersionCheckResult.Invalid, check("2.4", LimitType.Upper, true));
        assertEquals(VersionCheckResult.Invalid, check("2.x.0", LimitType.Upper, true));
        assertEquals(VersionCheckResult.Invalid, check("", LimitType.Lower, true));
        assertEquals(VersionCheckResult.Invalid, check(null, LimitType.Lower, true));
        // decided at the first part: what follows is not read
        assertEquals(VersionCheckResult.In, check("3.x.0", LimitType.Upper, false));
    }
}
