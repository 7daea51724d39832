/*
 * Reports the current loader target, which is always the fixed string "fabric".
 */
package architectury_inject_musicinterface_common_a48944925ad5483d8855c6d047227a0a_e861cf8b7f7dc0ecfef272ec66936e35260b13f0635e2f6cbaa040080d8a9219musicinterfacecommon19devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "fabric";
    }
}
