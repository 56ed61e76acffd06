// Stand-in for mscanlib's DbEngineCandidatesSet.
package mscanlib.ms.msms.dbengines;

import java.util.HashMap;
import java.util.HashSet;

/**
* Set of candidates
*/
public class DbEngineCandidatesSet extends HashSet<DbEngineCandidate>
{
    /** Each held candidate by itself, to find the one that an equal candidate joins */
    private HashMap<DbEngineCandidate, DbEngineCandidate> mCandidates = new HashMap<>();

    /**
    * Adds a candidate, or adds its proteins to the equal candidate (same peptide) already held
    */
    @Override public boolean add(DbEngineCandidate candidate)
    {
        DbEngineCandidate held = mCandidates.putIfAbsent(candidate, candidate);
        if (held == null)
        {
            return super.add(candidate);
        }
        candidate.mProteins.stream().filter(protein -> !held.mProteins.contains(protein)).forEach(held.mProteins::add);
        return false;
    }
}
