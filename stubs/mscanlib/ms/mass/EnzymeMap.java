// Stand-in for mscanlib's EnzymeMap.
package mscanlib.ms.mass;

import java.util.HashMap;

/**
* Enzymes by name, filled by MassTools.initMaps
*/
public class EnzymeMap
{
    /** Enzymes by name */
    static final HashMap<String, Enzyme> ENZYMES = new HashMap<>();

    /**
    * Returns the enzyme of a name (null if unknown)
    */
    public static Enzyme getEnzyme(String name)
    {
        return ENZYMES.get(name);
    }
}
