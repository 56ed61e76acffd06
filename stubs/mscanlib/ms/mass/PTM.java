// Stand-in for mscanlib's PTM: a modification with its mass shift and the residues it applies to.
package mscanlib.ms.mass;

/**
* Post-translational modification
*/
public class PTM
{
    /** Name, such as "Oxidation (M)" */
    final String mName;
    /** Mass shift */
    final double mMass;
    /** Residues it applies to */
    final String mResidues;

    /**
    * Constructor
    */
    PTM(String name, double mass, String residues)
    {
        mName = name;
        mMass = mass;
        mResidues = residues;
    }
}
