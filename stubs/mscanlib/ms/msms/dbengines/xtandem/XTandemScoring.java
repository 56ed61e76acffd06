// Stand-in for mscanlib's XTandemScoring: a hyperscore on a binned spectrum.
package mscanlib.ms.msms.dbengines.xtandem;

import mscanlib.ms.mass.AminoAcidSequence;
import mscanlib.ms.mass.MassTools;
import mscanlib.ms.msms.dbengines.DbEngineProcessingConfig;
import mscanlib.ms.msms.dbengines.DbEngineTools;
import mscanlib.ms.msms.spectrum.MsMsIntegerSpectrum;
import mscanlib.ms.msms.spectrum.MsMsSpectrum;

/**
* X!Tandem-like scoring
*/
public class XTandemScoring
{
    /** Half width of the precursor region removed (m/z) */
    private static final double PRECURSOR_WINDOW = 3;

    /**
    * Removes the precursor region, keeps the most intense peaks and bins the spectrum
    */
    public static MsMsIntegerSpectrum processSpectrum(MsMsSpectrum spectrum, double mass, int charge, DbEngineProcessingConfig config)
    {
        double precursor = (mass + charge * MassTools.PROTON) / charge;
        spectrum.mPeaks.removeIf(peak -> Math.abs(peak[0] - precursor) < PRECURSOR_WINDOW);
        spectrum.keepMostIntense(config.getMaxPeaks());
        return new MsMsIntegerSpectrum(spectrum);
    }

    /**
    * Returns the hyperscore of a peptide: log10 of the summed matched b and y intensities times the factorials of
    * the matched b and y counts
    */
    public static double computeScore(MsMsIntegerSpectrum spectrum, AminoAcidSequence sequence, int charge)
    {
        double intensity = 0;
        double score = 0;
        for (double[] ions : DbEngineTools.getFragmentIons(sequence, charge))
        {
            int matched = 0;
            for (double ion : ions)
            {
                Double peak = spectrum.mBins.get((int)Math.round(ion));
                if (peak != null)
                {
                    intensity += peak;
                    score += Math.log10(++matched);
                }
            }
        }
        return (intensity > 0) ? score + Math.log10(intensity) : 0;
    }
}
