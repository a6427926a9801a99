package com.galverio.winfolders;

import java.io.File;

/**
 * JNI wrapper for looking up Windows special folder paths by their CSIDL constants.
 */
public class WinFoldersJava {    
    /**
     * These values are passed unchanged to the native lookup, so each must equal the CSIDL number
     * the DLL expects.
     */
    public static final int CSIDL_PERSONAL = 5;        // Personal
    public static final int CSIDL_APPDATA = 26;        // Application Data
    public static final int CSIDL_LOCAL_APPDATA = 28;  // Non roaming, user\Local Settings\Application Data
    public static final int CSIDL_MYPICTURES = 39;     // My Pictures
    public static final int CSIDL_COMMON_APPDATA = 35; // All Users\Application Data
    public static final int CSIDL_COMMON_DOCUMENTS = 46; // All Users\Documents

    /**
     * Gets the path from the selected CSIDL constant.
     * @param nFolder the value of the CSIDL constant.
     * @return the path.
     */
    public static native String getSpecialFolderPath(int nFolder);
    
    
    /**
     * Loads the DLL from the current working directory, so this must be run from the directory
     * that holds WinFoldersJava.dll. The native method cannot be called before a load.
     */
    public static void main(String[] args) {
        //use absolute path
        System.load(new File("").getAbsolutePath() + "\\" + "WinFoldersJava.dll");   //name of DLL file of JNI Windows implementation
        System.out.println("CSIDL_PERSONAL\t\t" + getSpecialFolderPath(WinFoldersJava.CSIDL_PERSONAL));
        System.out.println("CSIDL_LOCAL_APPDATA\t" + getSpecialFolderPath(WinFoldersJava.CSIDL_LOCAL_APPDATA));
        System.out.println("CSIDL_MYPICTURES\t" + getSpecialFolderPath(WinFoldersJava.CSIDL_MYPICTURES));
        System.out.println("CSIDL_COMMON_APPDATA\t" + getSpecialFolderPath(WinFoldersJava.CSIDL_COMMON_APPDATA));
        System.out.println("CSIDL_COMMON_DOCUMENTS\t" + getSpecialFolderPath(WinFoldersJava.CSIDL_COMMON_DOCUMENTS));
    }
    
    /**
     * Returns path to <b>[User]/My Documents</b> folder.
     * 
     * @return Such as <i>C:\Documents and Settings\[User]\My Documents</i>.
     */
    public static String getPersonalArea() {
        // An Exception or link error from the DLL load or from the lookup becomes an empty string, so callers
        // see "" rather than a failure.
        try {
            // The DLL is loaded on every call, before the native method is used.
            loadDll();
            return getSpecialFolderPath(WinFoldersJava.CSIDL_PERSONAL);
        } catch (Exception | UnsatisfiedLinkError e) {
            return "";
        }
    }
    
    /**
     * Returns path to <b>C:\Documents and Settings\[User]\Application Data</b> folder.
     * 
     * @return Such as <i>C:\Documents and Settings\[User]\Application Data</i>.
     */
    public static String getApplicationData() {
        try {
            loadDll();
            return getSpecialFolderPath(WinFoldersJava.CSIDL_APPDATA);
        } catch (Exception | UnsatisfiedLinkError e) {
            return "";
        }
    }

    /**
     * Loads WinFoldersJava.dll
     */
    private static void loadDll() {
        String dllPath = "";
        // Determines if running with the Dev Repo.  If we do, uiinfrastructure.jar exists under the plugin path.
        String pluginPath = System.getProperty("osgi.syspath"); //$NON-NLS-1$
        String jarfile = pluginPath + File.separator + "com.lanronia.repository.core_1.7.0" + //$NON-NLS-1$
                            File.separator + "uiinfrastructure.jar"; //$NON-NLS-1$

        // Whether this jar exists under osgi.syspath decides which directory layout the DLL path
        // is built from.
        File f = new File(jarfile);
        if (f.exists()) 
        {
            // In the Dev Repo
            dllPath = pluginPath + File.separator + "com.lanronia.repository.core_1.7.0" + //$NON-NLS-1$
            File.separator + "os\\win32\\x86\\" + "WinFoldersJava.dll"; //$NON-NLS-1$
        } 
        else 
        {
            // In the executable repository
            String path = System.getProperty("osgi.splashLocation"); //$NON-NLS-1$
            // Everything before the first "com." in the splash location is kept as the plugin
            // directory. For example, "C:\app\plugins\com.x\splash.bmp" keeps "C:\app\plugins\".
            // With no "com." present, pos is -1 and substring throws
            // StringIndexOutOfBoundsException.
            int pos = path.indexOf("com."); //$NON-NLS-1$
            dllPath = path.substring(0, pos) + "com.lanronia.repository.core" + //$NON-NLS-1$
                File.separator + "os\\win32\\x86\\" + "WinFoldersJava.dll"; //$NON-NLS-1$
        }
        // Exceptions and link errors from the load are printed and not rethrown, so the caller goes
        // on to the native call.
        try {
            System.load(dllPath);
        } catch (Exception | UnsatisfiedLinkError e) {
            System.out.println(e.getStackTrace());
        }
    }
}
