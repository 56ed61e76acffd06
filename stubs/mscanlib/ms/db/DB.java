// Stand-in for mscanlib's DB: a protein database file.
package mscanlib.ms.db;

/**
* Protein database
*/
public class DB
{
    /** Database type */
    private int mType = 0;
    /** Database file name */
    private String mDbFilename = null;

    /**
    * Constructor
    * @param type Database type
    */
    public DB(int type)
    {
        mType = type;
    }

    /**
    * Returns the database file name
    */
    public String getDbFilename()
    {
        return mDbFilename;
    }

    /**
    * Sets the database file name
    */
    public void setDbFilename(String filename)
    {
        mDbFilename = filename;
    }
}
