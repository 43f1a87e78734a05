package core

/**
 * How a failed call is tried again; PrivacyRepository is given one.
 */
interface RetryPolicy

class DefaultRetryPolicy : RetryPolicy
