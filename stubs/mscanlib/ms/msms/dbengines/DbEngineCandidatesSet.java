// Stand-in for mscanlib's DbEngineCandidatesSet.
package mscanlib.ms.msms.dbengines;

import java.util.HashSet;

/**
* Set of candidates
*/
public class DbEngineCandidatesSet extends HashSet<DbEngineCandidate>
{
    /**
    * Adds a candidate, or adds its proteins to the equal candidate (same peptide) already held
    */
    @Override public boolean add(DbEngineCandidate candidate)
    {
        if (super.add(candidate))
        {
            return true;
        }
        DbEngineCandidate held = stream().filter(candidate::equals).findFirst().get();
        candidate.mProteins.stream().filter(protein -> !held.mProteins.contains(protein)).forEach(held::addProtein);
        return false;
    }
}
