// Stand-in for mscanlib's MassTools: residue, enzyme and PTM tables, and tolerances.
package mscanlib.ms.mass;

import java.util.HashMap;

import mscanlib.common.MScanException;

/**
* Mass tables and tolerances
*/
public class MassTools
{
    /** Monoisotopic mass of water */
    public static final double WATER = 18.010565;
    /** Mass of a proton */
    public static final double PROTON = 1.007276;
    /** Tolerance units: 0 = ppm, 1 = Da, 2 = %, 3 = mmu */
    public static final String[] MMD_UNITS = {"ppm", "Da", "%", "mmu"};
    /** Monoisotopic residue masses, by residue letter */
    static final double[] RESIDUE_MASSES = new double[128];
    /** PTMs by name */
    static final HashMap<String, PTM> PTM_MAP = new HashMap<>();

    /**
    * Fills the residue masses, the enzymes and the PTMs (built in, so nothing is read that could fail)
    */
    public static void initMaps() throws MScanException
    {
        String residues = "GASPVTCLINDQKEMHFRYW";
        double[] masses = {57.02146, 71.03711, 87.03203, 97.05276, 99.06841, 101.04768, 103.00919, 113.08406,
            113.08406, 114.04293, 115.02694, 128.05858, 128.09496, 129.04259, 131.04049, 137.05891, 147.06841,
            156.10111, 163.06333, 186.07931};
        for (int i = 0; i < masses.length; i++)
        {
            RESIDUE_MASSES[residues.charAt(i)] = masses[i];
        }
        for (PTM ptm : new PTM[] {new PTM("Carbamidomethyl (C)", 57.021464, "C"), new PTM("Oxidation (M)", 15.994915, "M"),
            new PTM("Phospho (STY)", 79.966331, "STY"), new PTM("Deamidated (NQ)", 0.984016, "NQ")})
        {
            PTM_MAP.put(ptm.mName, ptm);
        }
        for (Enzyme enzyme : new Enzyme[] {new Enzyme("Trypsin", "KR", "P"), new Enzyme("Lys-C", "K", "P"), new Enzyme("Arg-C", "R", "P")})
        {
            EnzymeMap.ENZYMES.put(enzyme.getName(), enzyme);
        }
    }

    /**
    * Returns a tolerance in Da
    * @param mmd Tolerance
    * @param unit Its unit: 0 = ppm, 1 = Da, 2 = %, 3 = mmu
    * @param mass Mass the tolerance applies to
    */
    public static double getAbsoluteMMD(double mmd, int unit, double mass)
    {
        switch (unit)
        {
        case 0:
            return mmd * mass / 1e6;
        case 2:
            return mmd * mass / 100;
        case 3:
            return mmd / 1000;
        default:
            return mmd;
        }
    }
}
