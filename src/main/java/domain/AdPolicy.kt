package domain

/**
 * Bid requests for a placement (AdRequestRepository).
 */
interface AdPolicy
