/* Stand-in for the outside helper that hides calls (see below). */
package tFTDOOme;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

/**
 * Stand-in for the outside helper that hides calls: each member makes the plain call, and none
 * passes a licence or billing check.
 */
public class tNYOrye5R {

    public static PackageInfo gToWJr40juRsXeRB(PackageManager packageManager, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, flags);
    }

    public static Object R1lKeXtzit(Method method, Object receiver, Object[] args) throws Exception {
        return method.invoke(receiver, args);
    }

    /** Called only from LicensingException's constructor; does nothing. */
    public static void EzfkLN2oMLnYrpW(Object object) {
    }
}
