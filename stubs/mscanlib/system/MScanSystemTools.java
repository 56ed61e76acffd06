// Stand-in for mscanlib's MScanSystemTools.
package mscanlib.system;

import java.io.File;
import java.net.URISyntaxException;

/**
* File name helpers
*/
public class MScanSystemTools
{
    /**
    * Returns the file name with its extension replaced (or added)
    */
    public static String replaceExtension(String filename, String extension)
    {
        int dot = filename.lastIndexOf('.');
        if (dot <= filename.lastIndexOf(File.separatorChar))
        {
            dot = filename.length();
        }
        return filename.substring(0, dot) + "." + extension;
    }

    /**
    * Joins a folder and a name
    */
    public static String getFilePath(String dir, String name)
    {
        return new File(dir, name).getPath();
    }

    /**
    * Returns the folder a class was loaded from: its classes folder, or the folder of its jar
    */
    public static String getAppDir(Class appClass)
    {
        try
        {
            File location = new File(appClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            return (location.isFile() ? location.getParentFile() : location).getPath();
        }
        catch (URISyntaxException use)
        {
            return ".";
        }
    }
}
