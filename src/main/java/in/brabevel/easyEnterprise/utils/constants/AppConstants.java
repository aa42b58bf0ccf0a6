/*
 * Global labels and feature switches; because they are static and not final they can change at run
 * time, and the server classes read enableOfflineMode and enableSMS on each call.
 */
package in.brabevel.easyEnterprise.utils.constants;

public class AppConstants
{
    public static String COMPANY_NAME = "BRABEVEL";
    public static String APP_VERSION = "v0.0.1";
    public static boolean isTrialApp = true;
    public static boolean enableSalesReturn = false;
    public static boolean enablePrint = false;
    public static boolean enableWholesale = false;
    public static boolean enableGPSMonitor = false;
    public static boolean enableSMS = false;
    public static boolean enableOfflineMode = false;

}
