// Stand-in for mscanlib's Enzyme: cleaves after some residues, unless a restricting one follows.
package mscanlib.ms.mass;

/**
* Proteolytic enzyme
*/
public class Enzyme
{
    /** Name */
    private String mName = null;
    /** Residues after which it cleaves */
    private String mSites = null;
    /** Residues before which it does not cleave */
    private String mRestrictions = null;

    /**
    * Constructor
    */
    Enzyme(String name, String sites, String restrictions)
    {
        mName = name;
        mSites = sites;
        mRestrictions = restrictions;
    }

    /**
    * Returns the name
    */
    public String getName()
    {
        return mName;
    }

    /**
    * Returns whether it cleaves between two residues
    */
    boolean cleaves(char before, char after)
    {
        return (mSites.indexOf(before) >= 0) && (mRestrictions.indexOf(after) < 0);
    }
}
