// Stand-in for mscanlib's MScanXMLConfigFileReader: reads a config file in the XML properties format.
package mscanlib.io;

import java.io.FileInputStream;
import java.io.IOException;

import mscanlib.common.MScanException;

/**
* XML config file reader
*/
public class MScanXMLConfigFileReader
{
    /** Config file name */
    private String mFilename = null;
    /** Values read */
    private MScanParameters mParameters = new MScanParameters();

    /**
    * Constructor
    * @param filename Config file name
    */
    public MScanXMLConfigFileReader(String filename)
    {
        mFilename = filename;
    }

    /**
    * Reads the config file
    */
    public void parse() throws MScanException
    {
        try (FileInputStream input = new FileInputStream(mFilename))
        {
            mParameters.loadFromXML(input);
        }
        catch (IOException ioe)
        {
            throw new MScanException("Cannot read config file " + mFilename + " (" + ioe + ")");
        }
    }

    /**
    * Returns the values read
    */
    public MScanParameters getParameters()
    {
        return mParameters;
    }
}
