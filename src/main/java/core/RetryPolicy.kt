package core

/**
 * How a failed call is tried again; CreativeFactoryImpl is given one.
 */
interface RetryPolicy

class DefaultRetryPolicy : RetryPolicy
