/* Stand-in for the outside helper that hides calls (see below). */
package tFTDOOme;

/**
 * Stand-in for the outside helper that hides calls: only its member that LicensingException calls,
 * which does nothing and passes no licence or billing check.
 */
public class tNYOrye5R {

    /** Called only from LicensingException's constructor; does nothing. */
    public static void EzfkLN2oMLnYrpW(Object object) {
    }
}
