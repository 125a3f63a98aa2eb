/*
 * Tests a package name against a fixed list of package names.
 */
package com.taltezo.antivirus.master.booster.helpers;

public class SafePackageChecker {

    /**
     * Tests whether the argument occurs inside any listed name, not whether it equals one, so a
     * fragment such as "com.tools" also returns true. A null argument makes contains throw a
     * NullPointerException.
     */
    public static boolean isWhitelisted(String packageName) {
        if ("com.best.applock".contains(packageName)
                || "com.tools.dbattery".contains(packageName)
                || "com.lisha.applock".contains(packageName)
                || "com.security.antivirus.protection.power.remover".contains(packageName)
                || "com.antivirus.battery.saver".contains(packageName)
                || "com.antivirus.boost.clean".contains(packageName)

                || "com.magic.musicplayer".contains(packageName)
                || "com.imobi.callblockercom.imobi.callblocker".contains(packageName)
                || "com.tools.dclean".contains(packageName)) {
            return true;
        }
        return false;
    }
}
