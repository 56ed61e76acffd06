// Stand-in for mscanlib's Protein: one FASTA entry.
package mscanlib.ms.mass;

/**
* Protein
*/
public class Protein
{
    /** ID: first word of the FASTA header */
    private String mId = null;
    /** Residues */
    private String mSequence = null;

    /**
    * Constructor
    */
    public Protein(String id, String sequence)
    {
        mId = id;
        mSequence = sequence;
    }

    /**
    * Returns the ID
    */
    public String getId()
    {
        return mId;
    }

    /**
    * Returns the residues
    */
    public String getSequence()
    {
        return mSequence;
    }
}
