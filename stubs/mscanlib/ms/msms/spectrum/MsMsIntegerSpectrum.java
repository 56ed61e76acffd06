// Stand-in for mscanlib's MsMsIntegerSpectrum: peaks binned to whole m/z.
package mscanlib.ms.msms.spectrum;

import java.util.HashMap;

/**
* Spectrum binned to whole m/z, intensities normalised to 100
*/
public class MsMsIntegerSpectrum
{
    /** Intensity of each whole m/z */
    public HashMap<Integer, Double> mBins = new HashMap<>();

    /**
    * Bins a spectrum, keeping the strongest peak of each bin
    */
    public MsMsIntegerSpectrum(MsMsSpectrum spectrum)
    {
        double max = spectrum.mPeaks.stream().mapToDouble(peak -> peak[1]).max().orElse(1);
        for (double[] peak : spectrum.mPeaks)
        {
            mBins.merge((int)Math.round(peak[0]), 100 * peak[1] / max, Math::max);
        }
    }
}
