// Stand-in for mscanlib's MScanDbScoring: b and y ions matched to peaks within the fragment tolerance.
package mscanlib.ms.msms.dbengines.mscandb;

import mscanlib.ms.mass.AminoAcidSequence;
import mscanlib.ms.mass.MassTools;
import mscanlib.ms.msms.dbengines.DbEngineProcessingConfig;
import mscanlib.ms.msms.dbengines.DbEngineScoringConfig;
import mscanlib.ms.msms.dbengines.DbEngineTools;
import mscanlib.ms.msms.spectrum.MsMsSpectrum;

/**
* MScanDB scoring
*/
public class MScanDbScoring
{
    /**
    * Keeps the most intense peaks of a spectrum
    */
    public static MsMsSpectrum processSpectrum(MsMsSpectrum spectrum, DbEngineProcessingConfig config)
    {
        spectrum.keepMostIntense(config.getMaxPeaks());
        return spectrum;
    }

    /**
    * Returns the score of a peptide: each b or y ion found within the fragment tolerance adds one, plus its peak's
    * intensity relative to the strongest peak
    */
    public static double computeScore(MsMsSpectrum spectrum, AminoAcidSequence sequence, int charge, DbEngineScoringConfig config)
    {
        double max = spectrum.mPeaks.stream().mapToDouble(peak -> peak[1]).max().orElse(1);
        double score = 0;
        for (double[] ions : DbEngineTools.getFragmentIons(sequence, charge))
        {
            for (double ion : ions)
            {
                double mmd = MassTools.getAbsoluteMMD(config.getFragmentMMD(), config.getFragmentMMDUnit(), ion);
                double intensity = -1;
                for (double[] peak : spectrum.mPeaks)
                {
                    if (Math.abs(peak[0] - ion) <= mmd)
                    {
                        intensity = Math.max(intensity, peak[1]);
                    }
                }
                score += (intensity >= 0) ? 1 + intensity / max : 0;
            }
        }
        return score;
    }
}
