// Stand-in for mscanlib's InSilicoDigest: cuts a protein into peptides with their modified forms.
package mscanlib.ms.mass;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
* In silico digest
*/
public class InSilicoDigest
{
    /** Most variable PTM sites on one peptide */
    private static final int MAX_VARIABLE_SITES = 2;
    /** Ambiguous residues and what they stand for */
    private static final String BXZ = "BZX";
    private static final String[] BXZ_RESIDUES = {"DN", "EQ", "ACDEFGHIKLMNPQRSTVWY"};

    /**
    * Returns the peptides of a protein within the mass range of the settings
    */
    public static HashSet<AminoAcidSequence> digestSequence(String protein, InSilicoDigestConfig config)
    {
        HashSet<AminoAcidSequence> peptides = new HashSet<>();
        ArrayList<Integer> sites = new ArrayList<>();

        sites.add(0);
        for (int i = 1; i < protein.length(); i++)
        {
            if (config.getEnzyme().cleaves(protein.charAt(i - 1), protein.charAt(i)))
            {
                sites.add(i);
            }
        }
        sites.add(protein.length());
        for (int i = 0; i < sites.size() - 1; i++)
        {
            for (int j = i + 1; (j < sites.size()) && (j <= i + 1 + config.getMissedCleavages()); j++)
            {
                for (String sequence : expandBxz(protein.substring(sites.get(i), sites.get(j)), config.mBxzSequences))
                {
                    // Fixed PTMs are always on
                    PTM[] ptms = new PTM[sequence.length()];
                    for (int k = 0; k < ptms.length; k++)
                    {
                        for (PTM ptm : config.mFixedPTMs)
                        {
                            if ((ptms[k] == null) && (ptm.mResidues.indexOf(sequence.charAt(k)) >= 0))
                            {
                                ptms[k] = ptm;
                            }
                        }
                    }
                    addVariants(sequence, ptms, 0, 0, config, peptides);
                }
            }
        }
        return peptides;
    }

    /**
    * Adds a peptide and its forms with variable PTMs on the free residues from a position on
    */
    private static void addVariants(String sequence, PTM[] ptms, int from, int sites, InSilicoDigestConfig config, HashSet<AminoAcidSequence> peptides)
    {
        AminoAcidSequence peptide = new AminoAcidSequence(sequence, ptms);
        if ((config.mMassRange == null) || ((peptide.getMonoMass() >= config.mMassRange[0]) && (peptide.getMonoMass() <= config.mMassRange[1])))
        {
            peptides.add(peptide);
        }
        for (int i = from; (i < ptms.length) && (sites < MAX_VARIABLE_SITES); i++)
        {
            for (PTM ptm : config.mVariablePTMs)
            {
                if ((ptms[i] == null) && (ptm.mResidues.indexOf(sequence.charAt(i)) >= 0))
                {
                    ptms[i] = ptm;
                    addVariants(sequence, ptms, i + 1, sites + 1, config, peptides);
                    ptms[i] = null;
                }
            }
        }
    }

    /**
    * Returns at most the given number of sequences with B, Z and X replaced by the residues they stand for
    */
    private static List<String> expandBxz(String sequence, int count)
    {
        List<String> variants = List.of(sequence);
        for (int i = 0; i < sequence.length(); i++)
        {
            int ambiguous = BXZ.indexOf(sequence.charAt(i));
            if (ambiguous >= 0)
            {
                ArrayList<String> expanded = new ArrayList<>();
                for (String variant : variants)
                {
                    for (char residue : BXZ_RESIDUES[ambiguous].toCharArray())
                    {
                        if (expanded.size() < count)
                        {
                            expanded.add(variant.substring(0, i) + residue + variant.substring(i + 1));
                        }
                    }
                }
                variants = expanded;
            }
        }
        return variants;
    }
}
