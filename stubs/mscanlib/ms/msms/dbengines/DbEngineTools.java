// Stand-in for mscanlib's DbEngineTools: mass matching and fragment ions.
package mscanlib.ms.msms.dbengines;

import mscanlib.ms.mass.AminoAcidSequence;
import mscanlib.ms.mass.MassTools;
import mscanlib.ms.msms.MsMsQuery;

/**
* Search helpers
*/
public class DbEngineTools
{
    /**
    * Returns the lowest and highest query mass, widened by the parent tolerance
    */
    public static double[] getQueriesMassRange(MsMsQuery[] queries, DbEngineSearchConfig config)
    {
        double[] range = {Double.MAX_VALUE, -Double.MAX_VALUE};
        for (MsMsQuery query : queries)
        {
            if (query != null)
            {
                double mmd = MassTools.getAbsoluteMMD(config.getParentMMD(), config.getParentMMDUnit(), query.getMass());
                range[0] = Math.min(range[0], query.getMass() - mmd);
                range[1] = Math.max(range[1], query.getMass() + mmd);
            }
        }
        return range;
    }

    /**
    * Returns whether a peptide mass is within the parent tolerance of a query
    */
    public static boolean checkCandidateMMD(AminoAcidSequence peptide, MsMsQuery query, DbEngineSearchConfig config)
    {
        return Math.abs(peptide.getMonoMass() - query.getMass()) <= MassTools.getAbsoluteMMD(config.getParentMMD(), config.getParentMMDUnit(), query.getMass());
    }

    /**
    * Returns the b (first) and y (second) ion m/z values of a peptide, with charges up to one below the precursor's
    */
    public static double[][] getFragmentIons(AminoAcidSequence peptide, int charge)
    {
        double[] masses = peptide.getResidueMasses();
        int charges = Math.max(1, charge - 1);
        double[][] ions = new double[2][Math.max(0, masses.length - 1) * charges];
        double b = 0;
        double y = MassTools.WATER;
        for (int i = 0; i < masses.length - 1; i++)
        {
            b += masses[i];
            y += masses[masses.length - 1 - i];
            for (int z = 1; z <= charges; z++)
            {
                ions[0][i * charges + z - 1] = (b + z * MassTools.PROTON) / z;
                ions[1][i * charges + z - 1] = (y + z * MassTools.PROTON) / z;
            }
        }
        return ions;
    }
}
